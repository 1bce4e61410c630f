package space.ralraro.android.data.database.presents.tables;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base for the table classes, which share the helper that opens and closes the database.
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
