/*
 * Stores the category list as a full snapshot. insertCategories clears the table and then writes
 * every given category, and getCategories emits all rows as one list when subscribed. An empty
 * table ends the stream with a message-less error rather than an empty list.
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

import space.ralraro.android.domain.model.Category;

public class CategoriesTable extends Table {
  public CategoriesTable(SQLiteOpenHelper helper) {
    super(helper);
  }

  public final void dropTable(SQLiteDatabase db) {
    final String SQL_DATABASE_DROP_CATEGORIES =
            "DROP TABLE IF EXISTS categories";

    db.execSQL(SQL_DATABASE_DROP_CATEGORIES);
  }

  public Observable<List<Category>> getCategories() {
    // Observable.create defers the query until subscription and runs it again for each subscriber.
    return Observable.create(e -> queryCategories(e));
  }

  private void queryCategories(ObservableEmitter<List<Category>> listEmitter) throws Exception {
    SQLiteOpenHelper databaseHelper = this.getHelper();
    SQLiteDatabase database = databaseHelper.getReadableDatabase();
    database.acquireReference();

    // There is no selection and no ORDER BY, so every row comes back in whatever order SQLite
    // returns.
    Cursor cursor = database.query("categories",
            null,
            null,
            null,
            null,
            null,
            null);

    List<Category> categories = null;
    if (cursor.moveToFirst()) {
      categories = new ArrayList<>();
      do {
        categories.add(new Category(
                cursor.getInt(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("name"))));
      } while (cursor.moveToNext());
    }

    if (categories != null && !categories.isEmpty()) {
      listEmitter.onNext(categories);
      listEmitter.onComplete();
    } else {
      listEmitter.onError(
              new Throwable());
    }

    cursor.close();
    database.close();
  }

  public void createTable(SQLiteDatabase db) {
    final String SQL_DATABASE_CREATE =
            "CREATE TABLE categories(" +
                    "_id INTEGER PRIMARY KEY, " +
                    "name TEXT)";

    db.execSQL(SQL_DATABASE_CREATE);
  }

  public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    dropTable(db);
  }

  public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
    dropTable(db);
  }

  public void insertCategories(List<Category> categories) {
    SQLiteDatabase db = this.getHelper().getWritableDatabase();
    db.acquireReference();

    // Clearing the table first makes the stored set match the given list exactly, so categories
    // missing from the new list disappear. An empty list leaves the table empty.
    db.delete("categories", null, null);
    for (Category category : categories) {
      ContentValues values = new ContentValues();
      values.put("_id", category.getId());
      values.put("name", category.getName());
      // CONFLICT_REPLACE makes a duplicate id within the list overwrite the earlier entry, so the
      // last one is kept instead of the insert failing.
      db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    db.close();
  }
}
