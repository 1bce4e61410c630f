/*
 * Concrete database behind SocialUserDatabaseAbstract: it builds the SQLite open helper, creates,
 * drops and validates the two tables, tracks them for change notifications, empties them on
 * request and hands out one shared instance of each DAO. Opening goes through createOpenHelper,
 * whose RoomOpenHelper delegate creates the schema on a fresh file and checks it against the
 * expected TableInfo otherwise. On every open the delegate turns on foreign keys before any user
 * callback runs. Each DAO is built lazily with this database and then reused by every caller.
 */
package space.ralraro.android.data.database.userinfo;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SocialUserDatabaseAbstract_Impl extends SocialUserDatabaseAbstract {
    // Volatile, so a thread that reads it without taking the lock in getSocialCurrentUserInfoDao
    // still sees a fully built instance.
    public volatile SocialCurrentUserInfoDao _socialCurrentUserInfoDao;

    public volatile SocialUserInfoDao _socialUserInfoDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to Delegate is the schema version and must match version = 1 on the
        // @Database annotation; the hash strings passed after the delegate are what RoomOpenHelper
        // compares with the value stored in room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The current_ columns repeat the SocialUserInfo column set under a prefix and are
                // all nullable; AUTOINCREMENT keeps SQLite from reusing the dbId of a deleted row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SocialCurrentUserInfo` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `net` TEXT, `androidId` TEXT, `current_dbId` INTEGER, `current_currentUserId` INTEGER, `current_id` TEXT, `current_gender` TEXT, `current_avatar` TEXT, `current_avatarLocalPath` TEXT, `current_name_first` TEXT, `current_name_last` TEXT, `current_birth_day` INTEGER, `current_birth_month` INTEGER, `current_birth_year` INTEGER)");
                // currentUserId is NOT NULL and references SocialCurrentUserInfo.dbId with ON
                // DELETE CASCADE, so deleting a parent row removes its SocialUserInfo rows, but
                // only while foreign keys are enabled, which onOpen does.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SocialUserInfo` (`dbId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `currentUserId` INTEGER NOT NULL, `id` TEXT, `gender` TEXT, `avatar` TEXT, `avatarLocalPath` TEXT, `name_first` TEXT, `name_last` TEXT, `birth_day` INTEGER, `birth_month` INTEGER, `birth_year` INTEGER, FOREIGN KEY(`currentUserId`) REFERENCES `SocialCurrentUserInfo`(`dbId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Supports the currentUserId lookups in findByCurrentUserId and the cascade
                // deletes.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_SocialUserInfo_currentUserId` ON `SocialUserInfo` (`currentUserId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Keeps the schema hash in one fixed-id row; INSERT OR REPLACE leaves a single row
                // even if creation runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9465ba7672425105c567c84db8f6d2a5')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on a destructive migration; once both tables are gone every registered
                // callback gets onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `SocialCurrentUserInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `SocialUserInfo`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, hence the guard here and
                // in the other hooks.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // SQLite leaves foreign key enforcement off for each new connection, so it is
                // switched on at every open; without it the CASCADE and the currentUserId
                // reference check would not apply. It precedes the callbacks so their writes are
                // checked too.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares the invalidation tracker on this connection so writes to the tables
                // listed in createInvalidationTracker are noticed.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops FTS sync triggers before migrations; onPostMigrate has nothing to restore
                // because no FTS tables are declared.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives name, SQLite type, NOT NULL flag, primary-key position (1 for
                // dbId, 0 otherwise) and no default; only dbId is NOT NULL here, and 14 is the
                // column count.
                final HashMap<String, TableInfo.Column> _columnsSocialCurrentUserInfo = new HashMap<String, TableInfo.Column>(14);
                _columnsSocialCurrentUserInfo.put("dbId", new TableInfo.Column("dbId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("net", new TableInfo.Column("net", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_dbId", new TableInfo.Column("current_dbId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_currentUserId", new TableInfo.Column("current_currentUserId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_id", new TableInfo.Column("current_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_gender", new TableInfo.Column("current_gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_avatar", new TableInfo.Column("current_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_avatarLocalPath", new TableInfo.Column("current_avatarLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_name_first", new TableInfo.Column("current_name_first", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_name_last", new TableInfo.Column("current_name_last", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_birth_day", new TableInfo.Column("current_birth_day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_birth_month", new TableInfo.Column("current_birth_month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialCurrentUserInfo.put("current_birth_year", new TableInfo.Column("current_birth_year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSocialCurrentUserInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSocialCurrentUserInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSocialCurrentUserInfo = new TableInfo("SocialCurrentUserInfo", _columnsSocialCurrentUserInfo, _foreignKeysSocialCurrentUserInfo, _indicesSocialCurrentUserInfo);
                // Reads the real columns, foreign keys and indices from the file and compares by
                // value; on a mismatch the result carries both descriptions and RoomOpenHelper
                // treats the open or migration as failed.
                final TableInfo _existingSocialCurrentUserInfo = TableInfo.read(_db, "SocialCurrentUserInfo");
                if (!_infoSocialCurrentUserInfo.equals(_existingSocialCurrentUserInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "SocialCurrentUserInfo(space.ralraro.android.social.SocialCurrentUserInfo).\n"
                            + " Expected:\n" + _infoSocialCurrentUserInfo + "\n"
                            + " Found:\n" + _existingSocialCurrentUserInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsSocialUserInfo = new HashMap<String, TableInfo.Column>(11);
                _columnsSocialUserInfo.put("dbId", new TableInfo.Column("dbId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("currentUserId", new TableInfo.Column("currentUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("avatarLocalPath", new TableInfo.Column("avatarLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("name_first", new TableInfo.Column("name_first", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("name_last", new TableInfo.Column("name_last", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("birth_day", new TableInfo.Column("birth_day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("birth_month", new TableInfo.Column("birth_month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSocialUserInfo.put("birth_year", new TableInfo.Column("birth_year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSocialUserInfo = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are referenced table, on-delete action, on-update action, local
                // columns, referenced columns; this must mirror the FOREIGN KEY clause in
                // createAllTables or validation fails.
                _foreignKeysSocialUserInfo.add(new TableInfo.ForeignKey("SocialCurrentUserInfo", "CASCADE", "NO ACTION", Arrays.asList("currentUserId"), Arrays.asList("dbId")));
                final HashSet<TableInfo.Index> _indicesSocialUserInfo = new HashSet<TableInfo.Index>(1);
                // Expected as a non-unique index on currentUserId, matching the CREATE INDEX
                // above.
                _indicesSocialUserInfo.add(new TableInfo.Index("index_SocialUserInfo_currentUserId", false, Arrays.asList("currentUserId")));
                final TableInfo _infoSocialUserInfo = new TableInfo("SocialUserInfo", _columnsSocialUserInfo, _foreignKeysSocialUserInfo, _indicesSocialUserInfo);
                final TableInfo _existingSocialUserInfo = TableInfo.read(_db, "SocialUserInfo");
                if (!_infoSocialUserInfo.equals(_existingSocialUserInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "SocialUserInfo(space.ralraro.android.social.SocialUserInfo).\n"
                            + " Expected:\n" + _infoSocialUserInfo + "\n"
                            + " Found:\n" + _existingSocialUserInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9465ba7672425105c567c84db8f6d2a5", "a4cd72e857e24fd4213e85a1771c9866");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory carried in the configuration builds the helper, so the SQLite implementation
        // is chosen there, not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps are empty and observers are notified
        // only for writes to the two entity tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SocialCurrentUserInfo","SocialUserInfo");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the deletes, checkpoint and VACUUM below are blocking.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // Postpones foreign key checks to commit, when both tables are already empty, so
                // the delete order below cannot break a constraint; SQLite resets this setting
                // when the transaction ends.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            _db.execSQL("DELETE FROM `SocialCurrentUserInfo`");
            _db.execSQL("DELETE FROM `SocialUserInfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A full WAL checkpoint moves the deletions into the main file before VACUUM shrinks
            // it; the returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call sits within
            // a caller's transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SocialCurrentUserInfoDao getSocialCurrentUserInfoDao() {
        // Double-checked locking: the unlocked read serves every call once the DAO exists, and the
        // second null check under the lock stops two threads from each building an instance.
        if (_socialCurrentUserInfoDao != null) {
            return _socialCurrentUserInfoDao;
        } else {
            synchronized(this) {
                if(_socialCurrentUserInfoDao == null) {
                    _socialCurrentUserInfoDao = new SocialCurrentUserInfoDao_Impl(this);
                }
                return _socialCurrentUserInfoDao;
            }
        }
    }

    @Override
    public SocialUserInfoDao getSocialUserInfoDao() {
        // Same pattern, giving every caller the one SocialUserInfoDao_Impl tied to this database.
        if (_socialUserInfoDao != null) {
            return _socialUserInfoDao;
        } else {
            synchronized(this) {
                if(_socialUserInfoDao == null) {
                    _socialUserInfoDao = new SocialUserInfoDao_Impl(this);
                }
                return _socialUserInfoDao;
            }
        }
    }
}
