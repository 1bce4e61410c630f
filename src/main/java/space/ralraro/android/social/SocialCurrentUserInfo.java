package space.ralraro.android.social;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Entity
public class SocialCurrentUserInfo {

    @SerializedName("net")
    public String network;

    /**
     * The prefix keeps the embedded profile columns from clashing with this entity's own column
     * names.
     */
    @SerializedName("person")
    @Embedded(prefix = "current_")
    public SocialUserInfo userInfo;

    /**
     * Not stored by Room; an object built from database columns starts with an empty list here.
     */
    @SerializedName("friends")
    @Ignore
    public List<SocialUserInfo> friends;

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "dbId")
    @Expose(serialize = false, deserialize = false)
    public long localId;

    @SerializedName("androidId")
    public String androidId;

    /**
     * Matches the stored columns; friends start empty because they are not persisted.
     */
    public SocialCurrentUserInfo(long localId, String network, SocialUserInfo userInfo, String androidId) {
        this(network, userInfo, new ArrayList<>(), androidId);
        this.localId = localId;
    }

    public long getLocalId() {
        return localId;
    }

    public List<SocialUserInfo> getFriends() {
        return friends;
    }

    public String getNetwork() {
        return network;
    }

    public SocialUserInfo getUserInfo() {
        return userInfo;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setFriends(List<SocialUserInfo> friends) {
        this.friends = friends;
    }

    /**
     * Sets every field except localId, which stays 0 until Room assigns it on insert.
     */
    public SocialCurrentUserInfo(String network, SocialUserInfo userInfo, List<SocialUserInfo> friends, String androidId) {
        this.network = network;
        this.userInfo = userInfo;
        this.friends = friends;
        this.androidId = androidId;
    }
}
