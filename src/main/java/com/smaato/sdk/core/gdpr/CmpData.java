/*
 * Holds one immutable consent snapshot: whether a consent tool is present, the GDPR subject state,
 * a consent string, and purposes and vendors strings that SomaGdprUtils reads as '0'/'1' bit
 * fields. The Builder stores each value through its setter and records the setter in setFields.
 * build() then throws unless all five fields were set and the four object fields are non-null, and
 * only then calls the constructor.
 */
package com.smaato.sdk.core.gdpr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.smaato.sdk.core.util.Joiner;
import com.smaato.sdk.core.util.Objects;

import java.util.EnumSet;

public final class CmpData {

    @NonNull
    public final SubjectToGdpr subjectToGdpr;
    @NonNull
    public final String consentString;
    @NonNull
    public final String vendorsString;
    @NonNull
    public final String purposesString;
    public final boolean cmpPresent;

    public final boolean isCmpPresent() {
        return this.cmpPresent;
    }

    /**
     * The constructor checks nothing for null, so only values that pass through Builder.build are
     * checked; direct callers must pass non-null values themselves.
     */
    public CmpData(boolean cmpPresent, @NonNull SubjectToGdpr subjectToGdpr, @NonNull String consentString,
                   @NonNull String vendorsString, @NonNull String purposesString) {
        this.subjectToGdpr = subjectToGdpr;
        this.consentString = consentString;
        this.vendorsString = vendorsString;
        this.purposesString = purposesString;
        this.cmpPresent = cmpPresent;
    }

    @NonNull
    public final SubjectToGdpr getSubjectToGdpr() {
        return subjectToGdpr;
    }

    @NonNull
    public final String getConsentString() {
        return consentString;
    }

    @NonNull
    public final String getVendorsString() {
        return vendorsString;
    }

    @NonNull
    public final String getPurposesString() {
        return purposesString;
    }

    /**
     * The builder records which setters ran in setFields, so an explicit cmpPresent of false is
     * told apart from the default false.
     */
    public static class Builder {

        /**
         * Each constant carries the camelCase label that toString returns, so build's error
         * message names fields by label rather than by constant name.
         */
        @VisibleForTesting
        public enum Field {
            CMP_PRESENT("cmpPresent"),
            SUBJECT_TO_GDPR("subjectToGdpr"),
            CONSENT_STRING("consentString"),
            PURPOSES_STRING("purposesString"),
            VENDORS_STRING("vendorsString"),
            ;

            public String a;

            Field(String label) {
                this.a = label;
            }

            @Override
            public final String toString() {
                return a;
            }
        }

        // Fields that were explicitly set on this builder
        @NonNull
        public final EnumSet<Field> setFields = EnumSet.noneOf(Field.class);

        public boolean cmpPresent;
        @Nullable
        public SubjectToGdpr subjectToGdpr;
        @Nullable
        public String consentString;
        @Nullable
        public String vendorsString;
        @Nullable
        public String purposesString;


        @NonNull
        public final Builder setCmpPresent(boolean cmpPresent) {
            this.cmpPresent = cmpPresent;
            setFields.add(Field.CMP_PRESENT);
            return this;
        }

        @NonNull
        public final Builder setSubjectToGdpr(@NonNull SubjectToGdpr subjectToGdpr) {
            this.subjectToGdpr = subjectToGdpr;
            setFields.add(Field.SUBJECT_TO_GDPR);
            return this;
        }

        @NonNull
        public final Builder setConsentString(@NonNull String consentString) {
            this.consentString = consentString;
            setFields.add(Field.CONSENT_STRING);
            return this;
        }

        @NonNull
        public final Builder setPurposesString(@NonNull String purposesString) {
            this.purposesString = purposesString;
            setFields.add(Field.PURPOSES_STRING);
            return this;
        }

        @NonNull
        public final Builder setVendorsString(@NonNull String vendorsString) {
            this.vendorsString = vendorsString;
            setFields.add(Field.VENDORS_STRING);
            return this;
        }

        @NonNull
        public final CmpData build() {
            // The missing fields are every field minus those in setFields. For example, if only
            // setCmpPresent and setSubjectToGdpr ran, the set keeps CONSENT_STRING,
            // PURPOSES_STRING and VENDORS_STRING, in declaration order, and build throws.
            final EnumSet<Field> enumSet = EnumSet.allOf(Field.class);
            enumSet.removeAll(setFields);
            if (enumSet.size() > 0) {
                throw new IllegalStateException(Joiner.join(", ", enumSet) + " field(s) must be set explicitly for CmpData.Builder::build");
            }
            // A setter adds its field to setFields even when handed null, so setFields alone
            // cannot rule out null values; these checks cover that case.
            Objects.requireNonNull(subjectToGdpr, "subjectToGdpr can not be null for CmpData.Builder::build");
            Objects.requireNonNull(consentString, "consentString can not be null for CmpData.Builder::build");
            Objects.requireNonNull(vendorsString, "vendorsString can not be null for CmpData.Builder::build");
            Objects.requireNonNull(purposesString, "purposesString can not be null for CmpData.Builder::build");

            // The constructor takes vendorsString before purposesString, which is the reverse of
            // the Field and setter order, so keep the argument order when editing.
            return new CmpData(cmpPresent, subjectToGdpr, consentString, vendorsString, purposesString);
        }
    }
}
