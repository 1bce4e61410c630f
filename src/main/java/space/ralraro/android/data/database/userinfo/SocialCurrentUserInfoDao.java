/*
 * Declares the stored operations on current-user records: count the rows, insert one and get its
 * key back, read every row, and delete or update one row matched by its key.
 */
package space.ralraro.android.data.database.userinfo;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import space.ralraro.android.social.SocialCurrentUserInfo;

@Dao
public interface SocialCurrentUserInfoDao {
    /**
     * COUNT(dbId) counts only the rows whose dbId is not NULL.
     */
    @Query("SELECT COUNT(dbId) FROM socialcurrentuserinfo")
    Integer countCurrentUserInfos();

    @Insert
    Long insertCurrentUserInfo(SocialCurrentUserInfo currentUserInfo);

    @Query("SELECT * FROM socialcurrentuserinfo")
    List<SocialCurrentUserInfo> getAllCurrentUserInfos();

    @Delete
    void deleteCurrentUserInfo(SocialCurrentUserInfo currentUserInfo);

    @Update
    void updateCurrentUserInfo(SocialCurrentUserInfo currentUserInfo);
}
