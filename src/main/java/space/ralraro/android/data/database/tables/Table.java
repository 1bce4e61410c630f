package space.ralraro.android.data.database.tables;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each table opens its database through this shared helper.
 */
public abstract class Table {
    public final SQLiteOpenHelper helper;

    public Table(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public final SQLiteOpenHelper getHelper() {
        return helper;
    }
}
