/*
 * Opens a versioned SQLite database and exposes it through DatabaseManager by forwarding each save
 * and read call to one of four table objects. Each table holds this helper and opens the database
 * through it when called. SQLiteOpenHelper calls onCreate when the file is new, and calls
 * onUpgrade or onDowngrade when DB_VERSION differs from the stored version. Both of those drop
 * every table and rebuild the schema, so stored rows do not survive a version change.
 */
package space.ralraro.android.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.data.database.tables.CachedFilesTable;
import space.ralraro.android.data.database.tables.CategoriesTable;
import space.ralraro.android.data.database.tables.ReceivedPresentsTable;
import space.ralraro.android.data.database.tables.RecentPresentsTable;
import space.ralraro.android.domain.database.DatabaseManager;
import space.ralraro.android.domain.model.CachedFile;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;

public class DbHelper extends SQLiteOpenHelper implements DatabaseManager {
    private final static String DB_NAME = "presents.db";
    /**
     * Raising this value makes onUpgrade run on existing installs, and onUpgrade clears all cached
     * files, categories and presents.
     */
    private final static int DB_VERSION = 2;

    /**
     * These are built in field initializers, before the constructor body runs. They only store the
     * helper, and they open the database later through it.
     */
    public final CachedFilesTable cachedFilesTable = new CachedFilesTable(this);
    public final CategoriesTable categoriesTable = new CategoriesTable(this);
    public final RecentPresentsTable recentPresentsTable = new RecentPresentsTable(this);
    public final ReceivedPresentsTable receivedPresentsTable = new ReceivedPresentsTable(this);

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cachedFilesTable.create(db);
        categoriesTable.create(db);
        recentPresentsTable.create(db);
        receivedPresentsTable.create(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cachedFilesTable.downgrade(db, oldVersion, newVersion);
        categoriesTable.downgrade(db, oldVersion, newVersion);
        recentPresentsTable.downgrade(db, oldVersion, newVersion);
        receivedPresentsTable.downgrade(db, oldVersion, newVersion);

        // The tables' downgrade methods only drop their tables, so onCreate must run afterwards or
        // no tables would exist.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cachedFilesTable.upgrade(db, oldVersion, newVersion);
        categoriesTable.upgrade(db, oldVersion, newVersion);
        recentPresentsTable.upgrade(db, oldVersion, newVersion);
        receivedPresentsTable.upgrade(db, oldVersion, newVersion);

        // This is the same drop-then-create sequence as onDowngrade; the version numbers are
        // passed along but, in the tables shown, never read.
        onCreate(db);
    }

    @Override
    public void saveCachedFile(String url, String path, long size) {
        cachedFilesTable.insertCachedFile(url, path, size);
    }

    @Override
    public void saveRecentPresent(Gift gift) {
        recentPresentsTable.insertGift(gift);
    }

    @Override
    public void saveReceivedPresent(Gift gift) {
        receivedPresentsTable.insertGift(gift);
    }

    @Override
    public void saveCategories(List<Category> categories) {
        categoriesTable.saveCategories(categories);
    }

    @Override
    public Observable<CachedFile> getCachedFile(String url) {
        return cachedFilesTable.getCachedFile(url);
    }

    @Override
    public Observable<List<Category>> getCategories() {
        return categoriesTable.getCategories();
    }

    /**
     * count becomes the query's LIMIT, newest first, so getRecentPresents(5) yields at most five
     * gifts.
     */
    @Override
    public Observable<List<Gift>> getRecentPresents(int count) {
        return recentPresentsTable.getGifts(count);
    }

    @Override
    public Observable<List<Gift>> getReceivedPresents(int count) {
        return receivedPresentsTable.getGifts(count);
    }

    @Override
    public Observable<List<CachedFile>> getCachedFiles(int quantity) {
        return cachedFilesTable.getCachedFiles(quantity);
    }

    @Override
    public Observable<String> removeCachedFiles(List<String> paths) {
        return cachedFilesTable.removeCachedFiles(paths);
    }
}
