package com.smaato.sdk.core.gdpr;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;

import java.util.EnumMap;

public final class SomaGdprUtils {
    private boolean isPurposeConsented(CmpData cmpData, CmpPurpose purpose) {
        return isBitSet(cmpData.getPurposesString(), purpose.id);
    }

    @NonNull
    public final SomaGdprData createSomaGdprData(@NonNull CmpData cmpData) {
        Objects.requireNonNull(cmpData, "cmpData must not be null for SomaGdprData::from");

        final SubjectToGdpr subjectToGdpr = cmpData.getSubjectToGdpr();
        final String consentString = cmpData.getConsentString();
        final EnumMap<PiiParam, Boolean> fieldsAllowed = new EnumMap<>(PiiParam.class);

        // Every PiiParam gets an entry, allowed unless a rule below denies it.
        for (PiiParam piiParam : PiiParam.values()) {
            boolean allowed = true;

            switch (cmpData.getSubjectToGdpr()) {
                // With GDPR disabled, every field stays allowed whatever the strings hold.
                case CMP_GDPR_DISABLED:
                    break;
                case CMP_GDPR_ENABLED:
                    // "" or "0"  -> denied
                    // "1"        -> denied for GPS only
                    // otherwise  -> check purposes and vendors bit fields

                    final String consentValue = cmpData.getConsentString();
                    if (consentValue.isEmpty() || consentValue.equals("0")) {
                        allowed = false;
                    } else if (consentValue.equals("1")) {
                        if (piiParam == PiiParam.GPS) {
                            allowed = false;
                        }
                    } else {
                        final String purposesString = cmpData.getPurposesString();
                        // && binds tighter than ||, so this is true only when a non-empty string
                        // has a character other than 0 or 1. An empty purposes or vendors string
                        // counts as well formed, fails every bit check and denies the field.
                        if (!purposesString.isEmpty() && !purposesString.matches("[01]+")
                                || !cmpData.getVendorsString().isEmpty() && !cmpData.getVendorsString().matches("[01]+")) {
                            // Can't determine if fields are correct, so the value stays allowed
                        } else {
                            // Is there consent for vendor 82 in the vendor consent bit field?
                            if (!isBitSet(cmpData.getVendorsString(), 82)
                                    // ALL(!) of purposes are consented
                                    || !Lists.all(piiParam.purposes, cmpPurpose -> isPurposeConsented(cmpData, cmpPurpose))) {
                                // A vendors string shorter than 82 characters has no bit 82, so
                                // every field is denied.
                                allowed = false;
                            }
                        }
                    }
                    break;
                // Unlike the enabled case, an empty consent string leaves everything allowed here.
                // "0" denies all fields, and "1" denies GPS only.
                default:
                    final String consentValue2 = cmpData.getConsentString();
                    if (!consentValue2.isEmpty() && (consentValue2.equals("0")
                            || consentValue2.equals("1") && piiParam == PiiParam.GPS)) {
                        allowed = false;
                    }
                    break;
            }

            fieldsAllowed.put(piiParam, allowed);
        }

        return new SomaGdprData(subjectToGdpr, consentString, fieldsAllowed);
    }

    /**
     * Check that bit at specified position set to number 1
     *
     * @param consentString bit field made of '0' and '1' characters
     * @param position      bit position from 1,2,..,n
     * @return true if bit set to 1 otherwise false
     */
    @VisibleForTesting
    public static boolean isBitSet(@NonNull String consentString, int position) {
        // Position 1 maps to charAt(0). For "0110", positions 2 and 3 give true, while 1, 4, 5 and
        // 0 give false.
        return position <= consentString.length() && // no Index Out Of Bounds Exception
                position > 0 &&                      // zero or negative values not allowed
                '1' == consentString.charAt(position - 1); // check bit value
    }
}
