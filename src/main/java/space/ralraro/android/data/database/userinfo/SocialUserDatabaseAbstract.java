/*
 * Declares the Room database at schema version 1 over the SocialCurrentUserInfo and SocialUserInfo
 * tables, with one accessor for each DAO; the schema is not exported.
 */
package space.ralraro.android.data.database.userinfo;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialUserInfo;

@Database(
    entities = {SocialCurrentUserInfo.class, SocialUserInfo.class},
    exportSchema = false,
    version = 1
)
public abstract class SocialUserDatabaseAbstract extends RoomDatabase {
    public abstract SocialCurrentUserInfoDao getSocialCurrentUserInfoDao();

    public abstract SocialUserInfoDao getSocialUserInfoDao();
}
