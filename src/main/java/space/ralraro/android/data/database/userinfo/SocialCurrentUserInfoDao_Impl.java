/*
 * Implements the current-user DAO on a RoomDatabase by flattening each SocialCurrentUserInfo into
 * one table row, together with its embedded SocialUserInfo and that user's Name and Birthday,
 * under the current_, current_name_ and current_birth_ column prefixes. The constructor builds
 * three statement adapters. Insert, delete and update each run their adapter inside a transaction,
 * while the two queries read through a cursor and rebuild objects column by column. Writing a null
 * userInfo, name or birthday stores NULL in every column of that group, and reading turns an
 * all-NULL group back into null.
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

import space.ralraro.android.social.SocialCurrentUserInfo;
import space.ralraro.android.social.SocialUserInfo;

public final class SocialCurrentUserInfoDao_Impl implements SocialCurrentUserInfoDao {
  /**
   * The database that every transaction and query here runs against; each of the three adapters is
   * bound to it as well.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SocialCurrentUserInfo> __insertionAdapterOfSocialCurrentUserInfo;

  public final EntityDeletionOrUpdateAdapter<SocialCurrentUserInfo> __deletionAdapterOfSocialCurrentUserInfo;

  public final EntityDeletionOrUpdateAdapter<SocialCurrentUserInfo> __updateAdapterOfSocialCurrentUserInfo;

  public SocialCurrentUserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the 14 parameters of its INSERT in the same left-to-right order as the column list, so
    // a column added to the query needs a matching bind at the same index.
    this.__insertionAdapterOfSocialCurrentUserInfo = new EntityInsertionAdapter<SocialCurrentUserInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a local id of 0 into NULL, so an object that has not been saved yet
        // binds NULL for dbId instead of 0.
        return "INSERT OR ABORT INTO `SocialCurrentUserInfo` (`dbId`,`net`,`androidId`,`current_dbId`,`current_currentUserId`,`current_id`,`current_gender`,`current_avatar`,`current_avatarLocalPath`,`current_name_first`,`current_name_last`,`current_birth_day`,`current_birth_month`,`current_birth_year`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialCurrentUserInfo value) {
        stmt.bindLong(1, value.getLocalId());
        if (value.network == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.network);
        }
        if (value.androidId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.androidId);
        }
        // userInfo's dbId and currentUserId are bound with bindLong and never as NULL, so a
        // present userInfo always leaves at least these two columns non-NULL; the read side relies
        // on that to tell a present userInfo from an absent one.
        final SocialUserInfo _currentUser = value.userInfo;
        if (_currentUser != null) {
          stmt.bindLong(4, _currentUser.getDbId());
          stmt.bindLong(5, _currentUser.getCurrentUserId());
          if (_currentUser.userId == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _currentUser.userId);
          }
          if (_currentUser.gender == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _currentUser.gender);
          }
          if (_currentUser.avatar == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _currentUser.avatar);
          }
          if (_currentUser.avatarLocalPath == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _currentUser.avatarLocalPath);
          }
          // A null Name writes NULL to both name columns. A Name whose first and last are both
          // null writes exactly the same, so either case reads back as a null Name.
          final SocialUserInfo.Name _currentName = _currentUser.name;
          if (_currentName != null) {
            if (_currentName.firstName == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _currentName.firstName);
            }
            if (_currentName.lastName == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _currentName.lastName);
            }
          } else {
            stmt.bindNull(10);
            stmt.bindNull(11);
          }
          final SocialUserInfo.Birthday _currentBirthday = _currentUser.birthday;
          if (_currentBirthday != null) {
            // Day, month and year are bound as numbers with no null check, so a present Birthday
            // always fills all three columns.
            stmt.bindLong(12, _currentBirthday.day);
            stmt.bindLong(13, _currentBirthday.month);
            stmt.bindLong(14, _currentBirthday.year);
          } else {
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
          }
        } else {
          // With no userInfo, all eleven embedded columns get NULL, which getAllCurrentUserInfos
          // reads back as a null userInfo.
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // Deletes by key alone. Only the local id is bound, so the other fields of the passed object
    // play no part, and an id that matches no row deletes nothing.
    this.__deletionAdapterOfSocialCurrentUserInfo = new EntityDeletionOrUpdateAdapter<SocialCurrentUserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SocialCurrentUserInfo` WHERE `dbId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialCurrentUserInfo value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // OR ABORT makes a constraint violation abort the statement and surface as an exception. SET
    // dbId takes the same local id that the WHERE clause matches, so the key is rewritten to its
    // own value.
    this.__updateAdapterOfSocialCurrentUserInfo = new EntityDeletionOrUpdateAdapter<SocialCurrentUserInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SocialCurrentUserInfo` SET `dbId` = ?,`net` = ?,`androidId` = ?,`current_dbId` = ?,`current_currentUserId` = ?,`current_id` = ?,`current_gender` = ?,`current_avatar` = ?,`current_avatarLocalPath` = ?,`current_name_first` = ?,`current_name_last` = ?,`current_birth_day` = ?,`current_birth_month` = ?,`current_birth_year` = ? WHERE `dbId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialCurrentUserInfo value) {
        // Parameters 1 to 14 are bound exactly as in the insert adapter, so a change to one bind
        // method must be repeated in the other to keep the columns aligned.
        stmt.bindLong(1, value.getLocalId());
        if (value.network == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.network);
        }
        if (value.androidId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.androidId);
        }
        final SocialUserInfo _currentUser = value.userInfo;
        if (_currentUser != null) {
          stmt.bindLong(4, _currentUser.getDbId());
          stmt.bindLong(5, _currentUser.getCurrentUserId());
          if (_currentUser.userId == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _currentUser.userId);
          }
          if (_currentUser.gender == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _currentUser.gender);
          }
          if (_currentUser.avatar == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _currentUser.avatar);
          }
          if (_currentUser.avatarLocalPath == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _currentUser.avatarLocalPath);
          }
          final SocialUserInfo.Name _currentName = _currentUser.name;
          if (_currentName != null) {
            if (_currentName.firstName == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _currentName.firstName);
            }
            if (_currentName.lastName == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _currentName.lastName);
            }
          } else {
            stmt.bindNull(10);
            stmt.bindNull(11);
          }
          final SocialUserInfo.Birthday _currentBirthday = _currentUser.birthday;
          if (_currentBirthday != null) {
            stmt.bindLong(12, _currentBirthday.day);
            stmt.bindLong(13, _currentBirthday.month);
            stmt.bindLong(14, _currentBirthday.year);
          } else {
            stmt.bindNull(12);
            stmt.bindNull(13);
            stmt.bindNull(14);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        // Parameter 15 picks the row to update; an object whose local id matches no row changes
        // nothing.
        stmt.bindLong(15, value.getLocalId());
      }
    };
  }

  /**
   * Runs the insert in its own transaction and returns the row id reported by the insert, which
   * the supervisor stores as the object's local id. setTransactionSuccessful comes before
   * endTransaction so the row commits. If the insert throws, that call is skipped and
   * endTransaction rolls the write back.
   */
  @Override
  public Long insertCurrentUserInfo(final SocialCurrentUserInfo currentUserInfo) {
    // Fails straight away if the database is held by a suspending transaction, before this
    // blocking transaction begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfSocialCurrentUserInfo.insertAndReturnId(currentUserInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern as the insert; handle binds this one object's local id and
   * runs the DELETE.
   */
  @Override
  public void deleteCurrentUserInfo(final SocialCurrentUserInfo currentUserInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSocialCurrentUserInfo.handle(currentUserInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern; handle binds all fifteen parameters from the object and
   * runs the UPDATE.
   */
  @Override
  public void updateCurrentUserInfo(final SocialCurrentUserInfo currentUserInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSocialCurrentUserInfo.handle(currentUserInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SocialCurrentUserInfo> getAllCurrentUserInfos() {
    final String _sql = "SELECT * FROM socialcurrentuserinfo";
    // Takes a pooled query object with zero bind arguments; the finally block below gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name and throws if the column is absent, so a
      // renamed or dropped column fails here instead of reading the wrong data.
      final int _cursorIndexOfDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "dbId");
      final int _cursorIndexOfNet = CursorUtil.getColumnIndexOrThrow(_cursor, "net");
      final int _cursorIndexOfAndroidId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidId");
      final int _cursorIndexOfCurrentDbId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_dbId");
      final int _cursorIndexOfCurrentCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_currentUserId");
      final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_id");
      final int _cursorIndexOfCurrentGender = CursorUtil.getColumnIndexOrThrow(_cursor, "current_gender");
      final int _cursorIndexOfCurrentAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "current_avatar");
      final int _cursorIndexOfCurrentAvatarLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "current_avatarLocalPath");
      final int _cursorIndexOfCurrentNameFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "current_name_first");
      final int _cursorIndexOfCurrentNameLast = CursorUtil.getColumnIndexOrThrow(_cursor, "current_name_last");
      final int _cursorIndexOfCurrentBirthDay = CursorUtil.getColumnIndexOrThrow(_cursor, "current_birth_day");
      final int _cursorIndexOfCurrentBirthMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "current_birth_month");
      final int _cursorIndexOfCurrentBirthYear = CursorUtil.getColumnIndexOrThrow(_cursor, "current_birth_year");
      // Sized from the cursor's row count, so the list does not need to grow while rows are added.
      final List<SocialCurrentUserInfo> _result = new ArrayList<SocialCurrentUserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SocialCurrentUserInfo _item;
        final long _dbId;
        _dbId = _cursor.getLong(_cursorIndexOfDbId);
        final String _net;
        _net = _cursor.getString(_cursorIndexOfNet);
        final String _androidId;
        _androidId = _cursor.getString(_cursorIndexOfAndroidId);
        final SocialUserInfo _currentUser;
        // userInfo is null only when all eleven embedded columns are NULL. If any one has a value,
        // the object is built, and NULL numeric columns then read as 0 through getLong. For
        // example, a row with only current_name_first set yields a user with dbId 0 and
        // currentUserId 0.
        if (((_cursor.isNull(_cursorIndexOfCurrentDbId)) && (_cursor.isNull(_cursorIndexOfCurrentCurrentUserId)) && (_cursor.isNull(_cursorIndexOfCurrentUserId)) && (_cursor.isNull(_cursorIndexOfCurrentGender)) && (_cursor.isNull(_cursorIndexOfCurrentAvatar)) && (_cursor.isNull(_cursorIndexOfCurrentAvatarLocalPath)) && (_cursor.isNull(_cursorIndexOfCurrentNameFirst)) && (_cursor.isNull(_cursorIndexOfCurrentNameLast)) && (_cursor.isNull(_cursorIndexOfCurrentBirthDay)) && (_cursor.isNull(_cursorIndexOfCurrentBirthMonth)) && (_cursor.isNull(_cursorIndexOfCurrentBirthYear)))) {
          _currentUser = null;
        } else {
          final long _currentDbId;
          _currentDbId = _cursor.getLong(_cursorIndexOfCurrentDbId);
          final long _currentCurrentUserId;
          _currentCurrentUserId = _cursor.getLong(_cursorIndexOfCurrentCurrentUserId);
          final String _currentId;
          _currentId = _cursor.getString(_cursorIndexOfCurrentUserId);
          final String _currentGender;
          _currentGender = _cursor.getString(_cursorIndexOfCurrentGender);
          final String _currentAvatar;
          _currentAvatar = _cursor.getString(_cursorIndexOfCurrentAvatar);
          final String _currentAvatarLocalPath;
          _currentAvatarLocalPath = _cursor.getString(_cursorIndexOfCurrentAvatarLocalPath);
          final SocialUserInfo.Name _currentName;
          // If one name column is set and the other is NULL, a Name is built with the missing part
          // as null.
          if (((_cursor.isNull(_cursorIndexOfCurrentNameFirst)) && (_cursor.isNull(_cursorIndexOfCurrentNameLast)))) {
            _currentName = null;
          } else {
            final String _tmpFirst;
            _tmpFirst = _cursor.getString(_cursorIndexOfCurrentNameFirst);
            final String _tmpLast;
            _tmpLast = _cursor.getString(_cursorIndexOfCurrentNameLast);
            _currentName = new SocialUserInfo.Name(_tmpFirst,_tmpLast);
          }
          final SocialUserInfo.Birthday _currentBirthday;
          // The Birthday is built if any of its three columns is set. For example, only the year
          // set gives day 0 and month 0 through getInt.
          if (((_cursor.isNull(_cursorIndexOfCurrentBirthDay)) && (_cursor.isNull(_cursorIndexOfCurrentBirthMonth)) && (_cursor.isNull(_cursorIndexOfCurrentBirthYear)))) {
            _currentBirthday = null;
          } else {
            final int _tmpDay;
            _tmpDay = _cursor.getInt(_cursorIndexOfCurrentBirthDay);
            final int _tmpMonth;
            _tmpMonth = _cursor.getInt(_cursorIndexOfCurrentBirthMonth);
            final int _tmpYear;
            _tmpYear = _cursor.getInt(_cursorIndexOfCurrentBirthYear);
            _currentBirthday = new SocialUserInfo.Birthday(_tmpDay,_tmpMonth,_tmpYear);
          }
          _currentUser = new SocialUserInfo(_currentDbId,_currentCurrentUserId,_currentId,_currentName,_currentBirthday,_currentGender,_currentAvatar,_currentAvatarLocalPath);
        }
        // The constructor order here is id, network, user, androidId, which differs from the
        // column order.
        _item = new SocialCurrentUserInfo(_dbId,_net,_currentUser,_androidId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query object
      // even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows with a non-NULL dbId. COUNT always yields exactly one row, so the
   * null branches are reached only if the cursor has no row or holds a NULL in it.
   */
  @Override
  public Integer countCurrentUserInfos() {
    final String _sql = "SELECT COUNT(dbId) FROM socialcurrentuserinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
