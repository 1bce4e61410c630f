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

    /**
     * The helper's database is shared: each use takes its own reference before it closes the
     * database, so that close() only gives the reference back and other threads keep it open.
     */
    public final SQLiteOpenHelper getHelper() {
        return helper;
    }
}
