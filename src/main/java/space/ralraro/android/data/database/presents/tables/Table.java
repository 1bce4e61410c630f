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

	public final SQLiteOpenHelper getHelper() {
		return helper;
	}
}
