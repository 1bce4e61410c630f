/*
 * Holds one Room database over the file userinfo.db, built with the application context by the
 * first init call and returned through getInstance. getInstance returns null until init has run,
 * and later init calls keep the first database.
 */
package space.ralraro.android.data.database.userinfo;

import android.content.Context;

import androidx.room.Room;

public class SocialUserDatabase {

    public SocialUserDatabaseAbstract database;

    public static SocialUserDatabase instance = null;

    public SocialUserDatabase(Context applicationContext) {
        database = Room.databaseBuilder(
                applicationContext.getApplicationContext(), SocialUserDatabaseAbstract.class, "userinfo.db")
                .build();
    }

    public static void init(Context applicationContext) {
        if (null == instance) {
            instance = new SocialUserDatabase(applicationContext);
        }
    }

    public static SocialUserDatabase getInstance() {
        return instance;
    }

    public SocialUserDatabaseAbstract getDatabase() {
        return database;
    }
}
