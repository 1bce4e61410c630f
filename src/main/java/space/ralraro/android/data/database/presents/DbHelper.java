/*
 * Opens the presents SQLite database and serves DatabaseManager by delegating each call to one of
 * four table objects that share this helper. When the database is first created, each table
 * creates its schema. On any version change, up or down, every table drops itself and onCreate
 * rebuilds all four empty, so cached file records, categories and both gift histories are lost.
 * Reads return Observables whose query runs when they are subscribed, while writes run at once on
 * the calling thread.
 */
package space.ralraro.android.data.database.presents;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.data.database.presents.tables.CachedFilesTable;
import space.ralraro.android.data.database.presents.tables.CategoriesTable;
import space.ralraro.android.data.database.presents.tables.ReceivedPresentsTable;
import space.ralraro.android.data.database.presents.tables.RecentPresentsTable;
import space.ralraro.android.domain.database.DatabaseManager;
import space.ralraro.android.domain.model.CachedFile;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;

public class DbHelper extends SQLiteOpenHelper implements DatabaseManager {
	/**
	 * The current schema version is 2; raising VERSION makes onUpgrade clear every table on
	 * devices holding an older file.
	 */
	private static final int V2 = 2;

	private static final int VERSION = V2;
	private static final String DB_FILE_NAME = "presents.db";

	/**
	 * The tables are built while this object is still being constructed, with this as their
	 * helper. Table's constructor only stores the helper, and no database call happens until a
	 * query or insert runs.
	 */
	public final CachedFilesTable cachedFilesTable = new CachedFilesTable(this);
	public final CategoriesTable categoriesTable = new CategoriesTable(this);
	public final RecentPresentsTable recentPresentsTable = new RecentPresentsTable(this);
	public final ReceivedPresentsTable receivedPresentsTable = new ReceivedPresentsTable(this);

	public DbHelper(Context context) {
		// A null cursor factory means SQLite's default cursors; the database is the file
		// presents.db in the app's database directory.
		super(context, DB_FILE_NAME, null, VERSION);
	}

	@Override
	public Observable<List<Gift>> getRecentGifts(int quantity) {
		// quantity caps the number of rows, and the table returns the newest rows first.
		return recentPresentsTable.getRecentPresents(quantity);
	}

	@Override
	public Observable<List<Gift>> getReceivedGifts(int quantity) {
		return receivedPresentsTable.getReceivedPresents(quantity);
	}

	@Override
	public Observable<CachedFile> getCachedFile(String url) {
		// url is matched against remote, the primary key of cached_files, so at most one file is
		// emitted.
		return cachedFilesTable.getCachedFile(url);
	}

	@Override
	public Observable<List<CachedFile>> getCachedFiles(int quantity) {
		return cachedFilesTable.getCachedFiles(quantity);
	}

	@Override
	public Observable<String> removeCachedFiles(List<String> paths) {
		// Removes the rows matching the given local paths and emits each removed path.
		return cachedFilesTable.removeCachedFiles(paths);
	}

	@Override
	public void saveRecentGift(Gift gift) {
		recentPresentsTable.insertRecentPresent(gift);
	}

	@Override
	public void saveCachedFile(String url, String path, long size) {
		cachedFilesTable.insertCachedFile(url, path, size);
	}

	@Override
	public void saveCategories(List<Category> categories) {
		categoriesTable.insertCategories(categories);
	}

	@Override
	public Observable<List<Category>> getCategories() {
		return categoriesTable.getCategories();
	}

	@Override
	public void saveReceivedGift(Gift gift) {
		receivedPresentsTable.insertReceivedPresent(gift);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The four tables have no foreign keys between them, so their creation order does not
		// matter.
		cachedFilesTable.createTable(db);
		categoriesTable.createTable(db);
		recentPresentsTable.createTable(db);
		receivedPresentsTable.createTable(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		cachedFilesTable.downgradeTable(db, oldVersion, newVersion);
		categoriesTable.downgradeTable(db, oldVersion, newVersion);
		recentPresentsTable.downgradeTable(db, oldVersion, newVersion);
		receivedPresentsTable.downgradeTable(db, oldVersion, newVersion);
		// Every table was just dropped, so recreating them leaves the new schema with no rows.
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each table drops itself whatever oldVersion is; for example, going from 1 to 2 discards
		// every cached file record, category and saved gift.
		cachedFilesTable.upgradeTable(db, oldVersion, newVersion);
		categoriesTable.upgradeTable(db, oldVersion, newVersion);
		recentPresentsTable.upgradeTable(db, oldVersion, newVersion);
		receivedPresentsTable.upgradeTable(db, oldVersion, newVersion);
		onCreate(db);
	}
}
