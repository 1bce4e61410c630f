/*
 * Implements SocialUserInfoDao by mapping SocialUserInfo objects to and from the SocialUserInfo
 * table through the shared RoomDatabase. The constructor builds three statement adapters, for
 * insert, delete and update, that bind an object's fields to SQL parameters, and each write method
 * runs one adapter inside its own transaction. findByCurrentUserId runs a pooled query and
 * rebuilds objects from the cursor, turning the name_ and birth_ column groups back into nested
 * Name and Birthday values.
 */
package space.ralraro.android.data.database.userinfo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.social.SocialUserInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SocialUserInfoDao_Impl implements SocialUserInfoDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<SocialUserInfo> __insertionAdapterOfSocialUserInfo;

    public final EntityDeletionOrUpdateAdapter<SocialUserInfo> __deletionAdapterOfSocialUserInfo;

    public final EntityDeletionOrUpdateAdapter<SocialUserInfo> __updateAdapterOfSocialUserInfo;

    public SocialUserInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSocialUserInfo = new EntityInsertionAdapter<SocialUserInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a dbId of 0 into NULL, so SQLite picks the next AUTOINCREMENT
                // id; dbId 7 is inserted as 7 and aborts if row 7 exists. The insert also aborts
                // when currentUserId names no SocialCurrentUserInfo row, since foreign keys are
                // on.
                return "INSERT OR ABORT INTO `SocialUserInfo` (`dbId`,`currentUserId`,`id`,`gender`,`avatar`,`avatarLocalPath`,`name_first`,`name_last`,`birth_day`,`birth_month`,`birth_year`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SocialUserInfo value) {
                // Parameters follow the column list: 1 dbId, 2 currentUserId, 3 to 6 the text
                // fields, 7 and 8 the name, 9 to 11 the birthday.
                stmt.bindLong(1, value.getDbId());
                stmt.bindLong(2, value.getCurrentUserId());
                // The userId field is stored in the column named id; a Java null becomes SQL NULL.
                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userId);
                }
                if (value.gender == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.gender);
                }
                if (value.avatar == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.avatar);
                }
                if (value.avatarLocalPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.avatarLocalPath);
                }
                final SocialUserInfo.Name _tmpName;
                _tmpName = value.name;
                // A null Name binds NULL to both columns, the same as a Name with two null fields,
                // so the two cases read back alike.
                if (_tmpName != null) {
                    if (_tmpName.firstName == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpName.firstName);
                    }
                    if (_tmpName.lastName == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpName.lastName);
                    }
                } else {
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                }
                final SocialUserInfo.Birthday _tmpBirthday;
                _tmpBirthday = value.birthday;
                // Day, month and year are bound as numbers whenever a Birthday exists; only a
                // missing Birthday stores three NULLs.
                if (_tmpBirthday != null) {
                    stmt.bindLong(9, _tmpBirthday.day);
                    stmt.bindLong(10, _tmpBirthday.month);
                    stmt.bindLong(11, _tmpBirthday.year);
                } else {
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
            }
        };
        this.__deletionAdapterOfSocialUserInfo = new EntityDeletionOrUpdateAdapter<SocialUserInfo>(__db) {
            @Override
            public String createQuery() {
                // Matches on dbId alone; the object's other fields are ignored.
                return "DELETE FROM `SocialUserInfo` WHERE `dbId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SocialUserInfo value) {
                stmt.bindLong(1, value.getDbId());
            }
        };
        this.__updateAdapterOfSocialUserInfo = new EntityDeletionOrUpdateAdapter<SocialUserInfo>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten from the object, with dbId set to the same value it is
                // matched on, so the key never changes. A constraint failure, such as a
                // currentUserId with no parent row, aborts the statement.
                return "UPDATE OR ABORT `SocialUserInfo` SET `dbId` = ?,`currentUserId` = ?,`id` = ?,`gender` = ?,`avatar` = ?,`avatarLocalPath` = ?,`name_first` = ?,`name_last` = ?,`birth_day` = ?,`birth_month` = ?,`birth_year` = ? WHERE `dbId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SocialUserInfo value) {
                // Parameters 1 to 11 repeat the insert binding; parameter 12 is the dbId of the
                // WHERE clause.
                stmt.bindLong(1, value.getDbId());
                stmt.bindLong(2, value.getCurrentUserId());
                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userId);
                }
                if (value.gender == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.gender);
                }
                if (value.avatar == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.avatar);
                }
                if (value.avatarLocalPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.avatarLocalPath);
                }
                final SocialUserInfo.Name _tmpName;
                _tmpName = value.name;
                if (_tmpName != null) {
                    if (_tmpName.firstName == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpName.firstName);
                    }
                    if (_tmpName.lastName == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpName.lastName);
                    }
                } else {
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                }
                final SocialUserInfo.Birthday _tmpBirthday;
                _tmpBirthday = value.birthday;
                if (_tmpBirthday != null) {
                    stmt.bindLong(9, _tmpBirthday.day);
                    stmt.bindLong(10, _tmpBirthday.month);
                    stmt.bindLong(11, _tmpBirthday.year);
                } else {
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
                stmt.bindLong(12, value.getDbId());
            }
        };
    }

    @Override
    public Long insert(SocialUserInfo user) {
        // Throws if called inside a suspending transaction; this blocking write must run outside
        // one.
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert does not throw, so a failure is
        // rolled back at endTransaction.
        __db.beginTransaction();
        try {
            // dbId is INTEGER PRIMARY KEY, so the returned row id is the dbId, including one
            // SQLite picked; it is boxed into the Long result.
            long _result = __insertionAdapterOfSocialUserInfo.insertAndReturnId(user);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(SocialUserInfo user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle reports how many rows were removed, but that count is dropped, so deleting a
            // missing row is silent.
            __deletionAdapterOfSocialUserInfo.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(SocialUserInfo users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with delete, an object whose dbId matches no row changes nothing and raises no
            // error.
            __updateAdapterOfSocialUserInfo.handle(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SocialUserInfo> findByCurrentUserId(long id) {
        // SQLite matches table names case-insensitively, so the lowercase name still finds
        // SocialUserInfo.
        final String _sql = "SELECT * FROM socialuserinfo WHERE currentUserId = ?";
        // Takes a one-argument query from a shared pool; it is released in the finally block for
        // reuse.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name and a missing one throws, so a renamed column fails
            // here rather than reading the wrong data.
            final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
            final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentUserId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfAvatarLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarLocalPath");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "name_first");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "name_last");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_day");
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_month");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "birth_year");
            // With no matching rows the loop never runs and an empty list is returned, never null.
            final List<SocialUserInfo> _result = new ArrayList<SocialUserInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final long _tmpDbId;
                _tmpDbId = _cursor.getLong(_cursorIndexOfDbId);
                final long _tmpCurrentUserId;
                _tmpCurrentUserId = _cursor.getLong(_cursorIndexOfCurrentUserId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpGender;
                _tmpGender = _cursor.getString(_cursorIndexOfGender);
                final String _tmpAvatar;
                _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                final String _tmpAvatarLocalPath;
                _tmpAvatarLocalPath = _cursor.getString(_cursorIndexOfAvatarLocalPath);
                final SocialUserInfo.Name _tmpName;
                // A Name is built when either column holds a value, so a row with only name_first
                // yields a Name whose lastName is null.
                if (_cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName)) {
                    _tmpName = null;
                } else {
                    final String _tmpFirstName;
                    _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                    final String _tmpLastName;
                    _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                    _tmpName = new SocialUserInfo.Name(_tmpFirstName,_tmpLastName);
                }
                final SocialUserInfo.Birthday _tmpBirthday;
                if (_cursor.isNull(_cursorIndexOfDay) && _cursor.isNull(_cursorIndexOfMonth) && _cursor.isNull(_cursorIndexOfYear)) {
                    _tmpBirthday = null;
                } else {
                    final int _tmpDay;
                    _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                    final int _tmpMonth;
                    _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                    final int _tmpYear;
                    _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                    _tmpBirthday = new SocialUserInfo.Birthday(_tmpDay,_tmpMonth,_tmpYear);
                }
                // Constructor order differs from column order: name and birthday come before
                // gender, avatar and avatarLocalPath.
                _result.add(new SocialUserInfo(_tmpDbId,_tmpCurrentUserId,_tmpUserId,_tmpName,_tmpBirthday,_tmpGender,_tmpAvatar,_tmpAvatarLocalPath));
            }
            return _result;
        } finally {
            // Runs even if a read throws, so the cursor is always closed and the pooled query
            // returned.
            _cursor.close();
            _statement.release();
        }
    }
}
