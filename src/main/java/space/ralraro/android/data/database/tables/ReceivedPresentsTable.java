/*
 * Stores received gifts in SQLite, keyed by gift id and stamped with the insert time. insertGift
 * writes at once. getGifts returns a lambda to Observable.a that reads the newest rows up to a
 * count and rebuilds Gift objects from them. Each operation acquires a database reference before
 * closing, and DbHelper drives the drop-and-create on version changes.
 */
package space.ralraro.android.data.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.domain.model.Gift;

public class ReceivedPresentsTable extends Table {

    public ReceivedPresentsTable(SQLiteOpenHelper helper) {
        super(helper);
    }

    public void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE received_presents(" +
                "_id INTEGER PRIMARY KEY, " +
                "name TEXT," +
                "present_type TEXT," +
                "mime_type TEXT," +
                "text TEXT," +
                "preview TEXT," +
                "original TEXT," +
                "created_at INT" +
                ")");
    }

    /**
     * Version numbers are unused; the table is dropped and DbHelper's onCreate rebuilds it empty.
     */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
    }

    public void downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
    }

    public final void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS received_presents");
    }

    public void insertGift(Gift gift) {
        final SQLiteDatabase db = getHelper().getWritableDatabase();
        db.acquireReference();

        final ContentValues cv = new ContentValues();
        // The gift's own id is the primary key. With CONFLICT_REPLACE, saving gift 7 twice keeps
        // one row whose created_at is the later time, which moves it to the front of getGifts.
        cv.put("_id", gift.getId());
        cv.put("name", gift.getName());
        cv.put("present_type", gift.getGiftType());
        cv.put("mime_type", gift.getMimeType());
        cv.put("text", gift.getText());
        cv.put("preview", gift.getPreviewUrl());
        cv.put("original", gift.getOriginalUrl());
        cv.put("created_at", System.currentTimeMillis());

        db.insertWithOnConflict("received_presents", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        db.close();
    }

    public Observable<List<Gift>> getGifts(final int count) {
        return Observable.a(emitter -> {
            final SQLiteDatabase db = getHelper().getReadableDatabase();
            db.acquireReference();

            // created_at is ordered newest first and capped at count. With count 10 and 25 rows,
            // the ten latest inserts come back.
            Cursor cursor = db.query("received_presents", null, null, null, null, null, "created_at DESC", String.valueOf(count));
            List<Gift> gifts = null;

            if (cursor.moveToFirst()) {
                gifts = new ArrayList<>();
                do {
                    // created_at is not passed to Gift; it serves only for ordering.
                    final Gift gift = new Gift(cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("present_type")),
                            cursor.getString(cursor.getColumnIndex("mime_type")),
                            cursor.getString(cursor.getColumnIndex("text")),
                            cursor.getString(cursor.getColumnIndex("preview")),
                            cursor.getString(cursor.getColumnIndex("original")));

                    gifts.add(gift);
                } while (cursor.moveToNext());
            }

            if (gifts != null && !gifts.isEmpty()) {
                emitter.onNext(gifts);
                emitter.onComplete();
            } else {
                // With no rows, including when count is 0, a Throwable without a message goes to
                // emitter.a and no list is emitted.
                final Throwable throwable = new Throwable();
                emitter.a(throwable);
            }

            cursor.close();
            db.close();
        });
    }

}
