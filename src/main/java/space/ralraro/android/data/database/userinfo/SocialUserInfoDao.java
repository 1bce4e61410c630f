/*
 * Declares access to SocialUserInfo rows: every row whose currentUserId matches, plus single-row
 * insert, update and delete.
 */
package space.ralraro.android.data.database.userinfo;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import space.ralraro.android.social.SocialUserInfo;

@Dao
public interface SocialUserInfoDao {
    @Query("SELECT * FROM socialuserinfo WHERE currentUserId = :id")
    List<SocialUserInfo> findByCurrentUserId(long id);

    /**
     * Returns the new row's dbId.
     */
    @Insert
    Long insert(SocialUserInfo user);

    @Update
    void update(SocialUserInfo users);

    @Delete
    void delete(SocialUserInfo user);
}
