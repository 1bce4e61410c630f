/*
 * Records the gifts passed to insertRecentPresent, one row per gift id, with all Gift fields and
 * the time of saving. getRecentPresents emits up to quantity of them, newest first, as a single
 * list when subscribed. It uses the same layout as received_presents but a separate table, so the
 * two histories never mix.
 */
package space.ralraro.android.data.database.presents.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.domain.model.Gift;

public class RecentPresentsTable extends Table {
	public RecentPresentsTable(SQLiteOpenHelper helper) {
		super(helper);
	}

	public final void dropTable(SQLiteDatabase db) {
		final String SQL_DATABASE_DROP =
				"DROP TABLE IF EXISTS recent_presents";

		db.execSQL(SQL_DATABASE_DROP);
	}

	public Observable<List<Gift>> getRecentPresents(int quantity) {
		// Each subscription runs a fresh query, so subscribing after insertRecentPresent includes
		// that gift.
		return Observable.create(e -> queryRecentPresents(quantity, e));
	}

	private void queryRecentPresents(int quantity, ObservableEmitter<List<Gift>> listEmitter) throws Exception {
		SQLiteOpenHelper databaseHelper = this.getHelper();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		database.acquireReference();

		// For example, quantity 1 returns only the gift saved most recently; quantity 0 returns
		// nothing, which leads to the error path.
		Cursor cursor = database.query("recent_presents",
				null,
				null,
				null,
				null,
				null,
				"created_at DESC",
				String.valueOf(quantity));

		// The list stays null unless the cursor has a first row. In that case the stream ends with
		// a Throwable that has no message, not an empty list.
		List<Gift> recentPresents = null;
		if (cursor.moveToFirst()) {
			recentPresents = new ArrayList<>();
			do {
				recentPresents.add(new Gift(
						cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("name")),
						cursor.getString(cursor.getColumnIndex("present_type")),
						cursor.getString(cursor.getColumnIndex("mime_type")),
						cursor.getString(cursor.getColumnIndex("text")),
						cursor.getString(cursor.getColumnIndex("preview")),
						cursor.getString(cursor.getColumnIndex("original"))
				));
			} while (cursor.moveToNext());
		}

		if (recentPresents != null && !recentPresents.isEmpty()) {
			listEmitter.onNext(recentPresents);
			listEmitter.onComplete();
		} else {
			listEmitter.onError(
					new Throwable());
		}

		cursor.close();
		database.close();
	}

	public void createTable(SQLiteDatabase db) {
		// Same schema as received_presents; a row holds every Gift field plus created_at for
		// ordering.
		final String SQL_DATABASE_CREATE =
				"CREATE TABLE recent_presents(" +
						"_id INTEGER PRIMARY KEY, " +
						"name TEXT," +
						"present_type TEXT," +
						"mime_type TEXT," +
						"text TEXT," +
						"preview TEXT," +
						"original TEXT," +
						"created_at INT)";

		db.execSQL(SQL_DATABASE_CREATE);
	}

	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
	}

	public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
	}

	public void insertRecentPresent(Gift gift) {
		SQLiteDatabase db = this.getHelper().getWritableDatabase();
		db.acquireReference();

		ContentValues values = new ContentValues();
		// _id is the primary key, so with CONFLICT_REPLACE below, saving a gift already present
		// replaces its row.
		values.put("_id", gift.getId());
		values.put("name", gift.getName());
		values.put("present_type", gift.getGiftType());
		values.put("mime_type", gift.getMimeType());
		values.put("text", gift.getText());
		values.put("preview", gift.getPreviewUrl());
		values.put("original", gift.getOriginalUrl());
		// Saving an existing gift refreshes its timestamp in milliseconds, moving it to the front
		// of getRecentPresents.
		values.put("created_at", System.currentTimeMillis());

		db.insertWithOnConflict("recent_presents", null, values, SQLiteDatabase.CONFLICT_REPLACE);

		db.close();
	}
}
