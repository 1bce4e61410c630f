/*
 * Keeps one record per cached remote file: the remote URL as key, plus the local path, the time it
 * was stored and its size. Lookups, listing and removal are wrapped in Observable.create, so each
 * subscription opens the database, runs its statement, emits and closes; inserts run directly.
 * Listing returns the oldest entries first, and removal is keyed by local path, so paths read from
 * getCachedFiles can be passed back to removeCachedFiles.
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

import space.ralraro.android.domain.model.CachedFile;

public class CachedFilesTable extends Table {
	public CachedFilesTable(SQLiteOpenHelper helper) {
		super(helper);
	}

	public final void dropTable(SQLiteDatabase db) {
		final String SQL_DATABASE_DROP_CACHE =
				"DROP TABLE IF EXISTS cached_files";

		db.execSQL(SQL_DATABASE_DROP_CACHE);
	}

	/**
	 * id is compared with the remote column, and every subscription reruns the query.
	 */
	public Observable<CachedFile> getCachedFile(String id) {
		return Observable.create(e -> queryCachedFile(id, e));
	}

	private void queryCachedFile(String id, ObservableEmitter<CachedFile> cachedFileEmitter) throws Exception {
		SQLiteOpenHelper databaseHelper = this.getHelper();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		database.acquireReference();

		Cursor cursor = database.query("cached_files",
				null,
				"remote=?",
				new String[]{id},
				null,
				null,
				null);

		// Because remote is the primary key, at most one row matches. A miss ends the stream with
		// an error rather than an empty completion, so subscribers see the uncached case in
		// onError.
		if (cursor.moveToFirst()) {
			cachedFileEmitter.onNext(new CachedFile(
					cursor.getString(cursor.getColumnIndex("local")),
					cursor.getLong(cursor.getColumnIndex("created_at")),
					cursor.getInt(cursor.getColumnIndex("size"))));
			cachedFileEmitter.onComplete();
		} else {
			cachedFileEmitter.onError(
					new Throwable("No such file in cache."));
		}

		cursor.close();
		database.close();
	}

	public Observable<List<CachedFile>> getCachedFiles(int quantity) {
		return Observable.create(e -> queryCachedFiles(quantity, e));
	}

	private void queryCachedFiles(int quantity, ObservableEmitter<List<CachedFile>> listEmitter) throws Exception {
		SQLiteOpenHelper databaseHelper = this.getHelper();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		database.acquireReference();

		// Sorting by created_at ascending with LIMIT quantity yields the oldest entries. For
		// example, quantity 3 over rows stored at 10, 20, 30 and 40 returns those stored at 10, 20
		// and 30. A quantity of 0 returns no rows, which leads to the error below.
		Cursor cursor = database.query("cached_files",
				null,
				null,
				null,
				null,
				null,
				"created_at ASC",
				String.valueOf(quantity));

		List<CachedFile> cachedFiles = null;
		if (cursor.moveToFirst()) {
			cachedFiles = new ArrayList<>();
			do {
				cachedFiles.add(new CachedFile(
						cursor.getString(cursor.getColumnIndex("local")),
						cursor.getLong(cursor.getColumnIndex("created_at")),
						cursor.getInt(cursor.getColumnIndex("size"))));
			} while (cursor.moveToNext());
		}

		// An empty result emits the error "ERROR_NO_ENTITIES" instead of an empty list.
		if (cachedFiles != null && !cachedFiles.isEmpty()) {
			listEmitter.onNext(cachedFiles);
			listEmitter.onComplete();
		} else {
			listEmitter.onError(new Throwable("ERROR_NO_ENTITIES"));
		}

		cursor.close();
		database.close();
	}

	public void createTable(SQLiteDatabase db) {
		final String SQL_DATABASE_CREATE_CACHE =
				"CREATE TABLE cached_files(" +
						"remote TEXT PRIMARY KEY, " +
						"local TEXT, " +
						"created_at INT, " +
						"size INT)";

		db.execSQL(SQL_DATABASE_CREATE_CACHE);
	}

	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
	}

	public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTable(db);
	}

	public void insertCachedFile(String id, String path, long cacheSize) {
		SQLiteDatabase db = this.getHelper().getWritableDatabase();
		db.acquireReference();

		ContentValues values = new ContentValues();
		values.put("remote", id);
		values.put("local", path);
		// The wall-clock time of this insert in milliseconds, which getCachedFiles sorts on.
		values.put("created_at", System.currentTimeMillis());
		values.put("size", cacheSize);

		// With CONFLICT_REPLACE, caching the same URL again overwrites its row, refreshing its
		// path, size and timestamp.
		db.insertWithOnConflict("cached_files", null, values, SQLiteDatabase.CONFLICT_REPLACE);

		db.close();
	}

	public Observable<String> removeCachedFiles(List<String> cachedPaths) {
		return Observable.create(e -> deleteCachedFiles(cachedPaths, e));
	}

	private void deleteCachedFiles(List<String> cachedPaths, ObservableEmitter<String> pathEmitter) throws Exception {
		SQLiteDatabase database = this.getHelper().getReadableDatabase();
		database.acquireReference();

		// Paths are deleted one at a time. Each path whose delete removes at least one row is
		// emitted, and a path matching no row signals onError with that path in the message.
		for (String cachedPath : cachedPaths) {
			// local is not a key, so several rows may share a path; all of them are removed and
			// the path is emitted once.
			if (database.delete("cached_files", "local=?", new String[]{cachedPath}) > 0) {
				pathEmitter.onNext(cachedPath);
			} else {
				pathEmitter.onError(new Throwable("Removing entity fail: " + cachedPath));
			}
		}

		database.close();

		pathEmitter.onComplete();
	}
}
