/*
 * Holds one social-network user profile, either the signed-in user or one friend, as both a Gson
 * model and a Room row. The JSON names come from the SerializedName annotations, with name and
 * birth as nested objects. Room stores Name and Birthday flattened into prefixed columns such as
 * name_firstName and birth_day. Each row belongs to one SocialCurrentUserInfo through
 * currentUserId. equals compares only profile data, so a profile just fetched from the network can
 * be matched against a stored copy.
 */
package space.ralraro.android.social;

import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import space.ralraro.android.utils.DownloadImageTaskCache;

/**
 * Ties each row to a SocialCurrentUserInfo by that parent's dbId. With CASCADE, deleting the
 * parent deletes all of its users. The index on currentUserId serves lookups by parent.
 */
@Entity(
        foreignKeys = {
                @ForeignKey(entity = SocialCurrentUserInfo.class,
                        parentColumns = "dbId",
                        childColumns = "currentUserId",
                        onDelete = ForeignKey.CASCADE),
        },
        indices = {@Index(value = {"currentUserId"})}
)
public class SocialUserInfo {
    @SerializedName("id")
    public String userId;
    @SerializedName("name")
    @Embedded(prefix = "name_")
    public Name name;
    @SerializedName("gender")
    public String gender;
    @SerializedName("birth")
    @Embedded(prefix = "birth_")
    public Birthday birthday;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("avatarLocalPath")
    public String avatarLocalPath;
    // Room treats zero as unset on insert and generates the key, so a fresh object keeps 0 until
    // it has been stored.
    @Expose(serialize = false, deserialize = false)
    @PrimaryKey(autoGenerate = true)
    public long dbId;
    @Expose(serialize = false, deserialize = false)
    public long currentUserId;

    public String getAvatar() {
        return this.avatar;
    }

    public int getBirthDay() {
        return birthday.getDay();
    }

    public int getBirthMonth() {
        return birthday.getMonth();
    }

    public int getBirthYear() {
        return birthday.getYear();
    }

    public long getCurrentUserId() {
        return currentUserId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof SocialUserInfo))
            return false;

        SocialUserInfo other = (SocialUserInfo) obj;
        boolean result = false;
        if (this.userId.equals(other.getUserId()) &&
                this.name.firstName.equals(other.getFirstName()) &&
                this.name.lastName.equals(other.getLastName()) &&
                this.birthday.day == other.getBirthDay() &&
                this.birthday.month == other.getBirthMonth() &&
                this.birthday.year == other.getBirthYear() &&
                this.gender.equals(other.getGender()) &&
                this.avatar.equals(other.getAvatar())) {
            result = true;
        }
        return result;
    }

    public long getDbId() {
        return dbId;
    }

    public String getFirstName() {
        return name.getFirstName();
    }

    public String getGender() {
        return gender;
    }

    public String getUserId() {
        return userId;
    }

    public String getLastName() {
        return name.getLastName();
    }

    public String getAvatarLocalPath() {
        return avatarLocalPath;
    }

    // Passes the stored file path and the remote avatar URL to DownloadImageTaskCache with false
    // as the last flag; the image arrives through callback.
    public void loadAvatar(DownloadImageTaskCache.Callback callback) {
        DownloadImageTaskCache.loadImage(avatarLocalPath, getAvatar(), callback, false);
    }

    public void setAvatarLocalPath(String avatarLocalPath) {
        this.avatarLocalPath = avatarLocalPath;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    // Its parameters match the persisted fields one to one. Null defaults and the Name split come
    // from the other constructor; the row-only fields are set afterwards.
    public SocialUserInfo(long dbId, long currentUserId, String userId, Name name, Birthday birthday, String gender, String avatar, String avatarLocalPath)
    {
        this(userId, name.getFirstName(), name.getLastName(), birthday, gender, avatar);
        this.dbId = dbId;
        this.currentUserId = currentUserId;
        this.avatarLocalPath = avatarLocalPath;
    }

    // Null first name, last name, gender and avatar become empty strings; userId and birthday are
    // kept as given. Gson's fromJson creates objects without running constructors, so these
    // defaults hold only for objects built here.
    public SocialUserInfo(String userId, String firstname, String lastname, Birthday birthday, String gender, String avatar) {
        this.userId = userId;
        this.name = new Name(firstname != null ? firstname : "", lastname != null ? lastname : "");
        this.gender = gender != null ? gender : "";
        this.birthday = birthday;
        this.avatar = avatar != null ? avatar : "";
    }

    public static class Name {
        @SerializedName("first")
        public String firstName;

        @SerializedName("last")
        public String lastName;

        public Name(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    // The VK parser stores -1 for any part it could not read. For example, "12.5" gives day 12,
    // month 5 and year -1.
    public static class Birthday {
        @SerializedName("day")
        public int day;
        @SerializedName("month")
        public int month;
        @SerializedName("year")
        public int year;

        public Birthday(int day, int month, int year) {
            this.day = day;
            this.month = month;
            this.year = year;
        }

        public int getDay() {
            return day;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }
    }
}
