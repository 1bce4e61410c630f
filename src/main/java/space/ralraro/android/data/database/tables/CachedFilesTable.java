/*
 * Keeps a cache index in SQLite that maps each remote URL to a local path, an insert time and a
 * size. Inserts run at once on the caller's thread. Lookups, oldest-first listing and deletion by
 * path are wrapped in lambdas handed to Observable.a. Each operation takes the helper's database
 * and acquires a reference before closing it. DbHelper drives create, upgrade and downgrade.
 */
package space.ralraro.android.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.domain.model.CachedFile;

public class CachedFilesTable extends Table {
    public CachedFilesTable(SQLiteOpenHelper helper) {
        super(helper);
    }

    public void create(SQLiteDatabase db) {
        // remote is the primary key, so the table holds at most one row per URL.
        db.execSQL("CREATE TABLE cached_files(" +
                "remote TEXT PRIMARY KEY, " +
                "local TEXT, " +
                "created_at INT, " +
                "size INT" +
                ")");
    }

    public void insertCachedFile(String url, String path, long size){
        SQLiteDatabase db = getHelper().getWritableDatabase();
        // SQLiteDatabase.close releases one reference, so acquiring one first keeps close from
        // shutting the helper's shared database.
        db.acquireReference();
        ContentValues cv = new ContentValues();
        cv.put("remote", url);
        cv.put("local", path);
        cv.put("created_at", System.currentTimeMillis());
        cv.put("size", size);
        // CONFLICT_REPLACE overwrites any row with the same URL. Saving URL X at time 1000 and
        // again at time 2000 leaves one row with created_at 2000.
        db.insertWithOnConflict("cached_files", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * The version numbers are ignored: every upgrade drops the table, and DbHelper recreates it
     * empty.
     */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
    }

    public void downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
    }

    public final void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS cached_files");
    }

    public Observable<CachedFile> getCachedFile(final String url) {
        return Observable.a(emitter -> {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            db.acquireReference();
            Cursor cursor = db.query("cached_files", null, "remote=?", new String[] { url }, null, null, null);

            // The primary key means at most one row matches, so only the first row is read.
            if (cursor.moveToFirst()) {
                final CachedFile cachedFile = new CachedFile(cursor.getString(cursor.getColumnIndex("local")),
                                                            cursor.getLong(cursor.getColumnIndex("created_at")),
                                                            cursor.getInt(cursor.getColumnIndex("size")));
                emitter.onNext(cachedFile);
                emitter.onComplete();
            } else {
                // When the URL has no row, nothing is emitted, and this Throwable is passed to
                // emitter.a.
                Throwable throwable = new Throwable("No such file in cache.");
                emitter.a(throwable);
            }

            cursor.close();
            db.close();
        });
    }

    public Observable<List<CachedFile>> getCachedFiles(final int quantity) {
        return Observable.a(emitter -> {
            List<CachedFile> cachedFiles = null;

            SQLiteDatabase db = getHelper().getReadableDatabase();
            db.acquireReference();
            // Rows come oldest first, since created_at holds System.currentTimeMillis at insert.
            // With quantity 3 and five rows, the three earliest inserts return; a negative LIMIT
            // means no limit in SQLite.
            Cursor cursor = db.query("cached_files", null, null, null, null, null, "created_at ASC", String.valueOf(quantity));

            if (cursor.moveToFirst()) {
                cachedFiles = new ArrayList<>();
                do {
                    CachedFile cachedFile = new CachedFile(cursor.getString(cursor.getColumnIndex("local")),
                            cursor.getLong(cursor.getColumnIndex("created_at")),
                            cursor.getInt(cursor.getColumnIndex("size")));
                    cachedFiles.add(cachedFile);
                } while (cursor.moveToNext());
            }

            // cachedFiles stays null when the cursor is empty, so zero rows, including quantity 0,
            // lead to the ERROR_NO_ENTITIES Throwable.
            if (cachedFiles != null && !cachedFiles.isEmpty()) {
                emitter.onNext(cachedFiles);
                emitter.onComplete();
            } else {
                Throwable throwable = new Throwable("ERROR_NO_ENTITIES");
                emitter.a(throwable);
            }

            cursor.close();
            db.close();
        });
    }

    public Observable<String> removeCachedFiles(final List<String> paths) {

        return Observable.a(emitter -> {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            db.acquireReference();

            // Each path is deleted on its own by the local column, and every row holding that path
            // goes. A path that removes nothing passes a Throwable naming it to emitter.a, and the
            // loop still continues.
            for (String path : paths) {
                if (db.delete("cached_files", "local=?", new String[]{path}) > 0) {
                    emitter.onNext(path);
                } else {
                    Throwable throwable = new Throwable("Removing entity fail: " + path);
                    emitter.a(throwable);
                }
            }

            db.close();

            emitter.onComplete();
        });
    }
}
