/*
 * Implements RecentLineDao with Room for RecentScheduleLine rows, mapping the entity's fifteen
 * fields to and from the RecentScheduleLine table. Writes use three statement adapters built once
 * in the constructor: insert-or-replace, delete by id, and update by id. Every write method wraps
 * its adapter call in a transaction that commits only if setTransactionSuccessful is reached.
 * getAll walks a cursor newest-first by addedAt and rebuilds entities column by column. The three
 * list columns are stored as single strings through one StringListConverter instance, which is
 * used in both directions.
 */
package com.is.android.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calberio.repository.core.util.database.StringListConverter;
import com.is.android.data.local.db.entities.RecentScheduleLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentLineDao_Impl extends RecentLineDao {
  // Database that every adapter and query runs against; the write methods also open and close
  // transactions on it directly.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentScheduleLine> __insertionAdapterOfRecentScheduleLine;

  private final EntityDeletionOrUpdateAdapter<RecentScheduleLine> __deletionAdapterOfRecentScheduleLine;

  private final EntityDeletionOrUpdateAdapter<RecentScheduleLine> __updateAdapterOfRecentScheduleLine;

  // Turns a List<String> into the single text value stored for scheduleSearchModes,
  // currentDisruption and futureDisruption, and back again.
  private final StringListConverter __stringListConverter = new StringListConverter();

  public RecentLineDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentScheduleLine = new EntityInsertionAdapter<RecentScheduleLine>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, inserting a line whose id already exists replaces the old row with all
        // new values, such as a newer addedAt, instead of failing.
        return "INSERT OR REPLACE INTO `RecentScheduleLine` (`id`,`addedAt`,`name`,`longName`,`colorUrl`,`textColorUrl`,`mode`,`subNetworkName`,`scheduleSearchModes`,`scheduleSearchMode`,`favoriteMode`,`disruptionCategory`,`disruptionCriticity`,`currentDisruption`,`futureDisruption`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final RecentScheduleLine value) {
        // Placeholder positions follow the column order in the query above. id, name, longName,
        // colorUrl and subNetworkName go through bindString with no null check, and bindString
        // rejects null, so those getters must return non-null values.
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getAddedAt());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getLongName());
        stmt.bindString(5, value.getColorUrl());
        // Nullable columns take bindNull explicitly because bindString cannot bind a null.
        if (value.getTextColorUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextColorUrl());
        }
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        stmt.bindString(8, value.getSubNetworkName());
        // The converted list string goes to bindString without a null check, so the converter must
        // return a non-null string here.
        final String _tmp = __stringListConverter.toString(value.getScheduleSearchModes());
        stmt.bindString(9, _tmp);
        if (value.getScheduleSearchMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getScheduleSearchMode());
        }
        if (value.getFavoriteMode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFavoriteMode());
        }
        if (value.getDisruptionCategory() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDisruptionCategory());
        }
        if (value.getDisruptionCriticity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDisruptionCriticity());
        }
        final String _tmp_1 = __stringListConverter.toString(value.getCurrentDisruption());
        stmt.bindString(14, _tmp_1);
        final String _tmp_2 = __stringListConverter.toString(value.getFutureDisruption());
        stmt.bindString(15, _tmp_2);
      }
    };
    this.__deletionAdapterOfRecentScheduleLine = new EntityDeletionOrUpdateAdapter<RecentScheduleLine>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is bound, so deletion matches on id alone and ignores the entity's other
        // fields.
        return "DELETE FROM `RecentScheduleLine` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final RecentScheduleLine value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfRecentScheduleLine = new EntityDeletionOrUpdateAdapter<RecentScheduleLine>(__db) {
      @Override
      protected String createQuery() {
        // The SET list rewrites every column, including id. OR REPLACE makes a conflicting row be
        // replaced rather than aborting the update.
        return "UPDATE OR REPLACE `RecentScheduleLine` SET `id` = ?,`addedAt` = ?,`name` = ?,`longName` = ?,`colorUrl` = ?,`textColorUrl` = ?,`mode` = ?,`subNetworkName` = ?,`scheduleSearchModes` = ?,`scheduleSearchMode` = ?,`favoriteMode` = ?,`disruptionCategory` = ?,`disruptionCriticity` = ?,`currentDisruption` = ?,`futureDisruption` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final RecentScheduleLine value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getAddedAt());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getLongName());
        stmt.bindString(5, value.getColorUrl());
        if (value.getTextColorUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextColorUrl());
        }
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        stmt.bindString(8, value.getSubNetworkName());
        final String _tmp = __stringListConverter.toString(value.getScheduleSearchModes());
        stmt.bindString(9, _tmp);
        if (value.getScheduleSearchMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getScheduleSearchMode());
        }
        if (value.getFavoriteMode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFavoriteMode());
        }
        if (value.getDisruptionCategory() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDisruptionCategory());
        }
        if (value.getDisruptionCriticity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDisruptionCriticity());
        }
        final String _tmp_1 = __stringListConverter.toString(value.getCurrentDisruption());
        stmt.bindString(14, _tmp_1);
        final String _tmp_2 = __stringListConverter.toString(value.getFutureDisruption());
        stmt.bindString(15, _tmp_2);
        // The sixteenth parameter feeds the WHERE clause with the same getId, so the matched row
        // keeps its id; an id with no row updates nothing.
        stmt.bindString(16, value.getId());
      }
    };
  }

  @Override
  public void insert(final RecentScheduleLine entity) {
    // Fails fast when the caller is inside a suspending transaction, which this blocking call
    // cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentScheduleLine.insert(entity);
      // Marks the transaction for commit. If the adapter throws, this line is skipped and
      // endTransaction in the finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends RecentScheduleLine> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure on any item also undoes the
      // items written before it.
      __insertionAdapterOfRecentScheduleLine.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentScheduleLine entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is discarded; deleting an id that has no row
      // is not an error.
      __deletionAdapterOfRecentScheduleLine.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends RecentScheduleLine> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction; an empty list commits without touching any row.
      __deletionAdapterOfRecentScheduleLine.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentScheduleLine entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update matches by id; an entity whose id has no row changes nothing and raises no
      // error.
      __updateAdapterOfRecentScheduleLine.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends RecentScheduleLine> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity is updated inside the single transaction, so one failure rolls back the whole
      // batch.
      __updateAdapterOfRecentScheduleLine.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecentScheduleLine> getAll() {
    // Newest first: larger addedAt values come first, and rows with equal addedAt have no
    // guaranteed order between them.
    final String _sql = "SELECT * FROM RecentScheduleLine ORDER BY addedAt DESC";
    // The query has zero bind arguments. The statement comes from a shared pool and goes back
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, so the mapping does not depend on the
      // table's column order; a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAt");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
      final int _cursorIndexOfColorUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "colorUrl");
      final int _cursorIndexOfTextColorUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "textColorUrl");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfSubNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "subNetworkName");
      final int _cursorIndexOfScheduleSearchModes = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleSearchModes");
      final int _cursorIndexOfScheduleSearchMode = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleSearchMode");
      final int _cursorIndexOfFavoriteMode = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteMode");
      final int _cursorIndexOfDisruptionCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "disruptionCategory");
      final int _cursorIndexOfDisruptionCriticity = CursorUtil.getColumnIndexOrThrow(_cursor, "disruptionCriticity");
      final int _cursorIndexOfCurrentDisruption = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDisruption");
      final int _cursorIndexOfFutureDisruption = CursorUtil.getColumnIndexOrThrow(_cursor, "futureDisruption");
      // Capacity is the row count, so the list never grows while filling; an empty table gives an
      // empty list, never null.
      final List<RecentScheduleLine> _result = new ArrayList<RecentScheduleLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentScheduleLine _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpAddedAt;
        _tmpAddedAt = _cursor.getLong(_cursorIndexOfAddedAt);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLongName;
        _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        final String _tmpColorUrl;
        _tmpColorUrl = _cursor.getString(_cursorIndexOfColorUrl);
        final String _tmpTextColorUrl;
        // isNull is checked first so that SQL NULL maps to Java null for the nullable columns.
        if (_cursor.isNull(_cursorIndexOfTextColorUrl)) {
          _tmpTextColorUrl = null;
        } else {
          _tmpTextColorUrl = _cursor.getString(_cursorIndexOfTextColorUrl);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final String _tmpSubNetworkName;
        _tmpSubNetworkName = _cursor.getString(_cursorIndexOfSubNetworkName);
        final List<String> _tmpScheduleSearchModes;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfScheduleSearchModes);
        // The same converter that produced the string on write turns it back into a list, so its
        // two directions must stay inverse to each other.
        _tmpScheduleSearchModes = __stringListConverter.toStringList(_tmp);
        final String _tmpScheduleSearchMode;
        if (_cursor.isNull(_cursorIndexOfScheduleSearchMode)) {
          _tmpScheduleSearchMode = null;
        } else {
          _tmpScheduleSearchMode = _cursor.getString(_cursorIndexOfScheduleSearchMode);
        }
        final String _tmpFavoriteMode;
        if (_cursor.isNull(_cursorIndexOfFavoriteMode)) {
          _tmpFavoriteMode = null;
        } else {
          _tmpFavoriteMode = _cursor.getString(_cursorIndexOfFavoriteMode);
        }
        final String _tmpDisruptionCategory;
        if (_cursor.isNull(_cursorIndexOfDisruptionCategory)) {
          _tmpDisruptionCategory = null;
        } else {
          _tmpDisruptionCategory = _cursor.getString(_cursorIndexOfDisruptionCategory);
        }
        final String _tmpDisruptionCriticity;
        if (_cursor.isNull(_cursorIndexOfDisruptionCriticity)) {
          _tmpDisruptionCriticity = null;
        } else {
          _tmpDisruptionCriticity = _cursor.getString(_cursorIndexOfDisruptionCriticity);
        }
        final List<String> _tmpCurrentDisruption;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCurrentDisruption);
        _tmpCurrentDisruption = __stringListConverter.toStringList(_tmp_1);
        final List<String> _tmpFutureDisruption;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfFutureDisruption);
        _tmpFutureDisruption = __stringListConverter.toStringList(_tmp_2);
        // Values are passed in the positional order of RecentScheduleLine's constructor. Most are
        // Strings, so reordering them would compile but silently swap fields.
        _item = new RecentScheduleLine(_tmpId,_tmpAddedAt,_tmpName,_tmpLongName,_tmpColorUrl,_tmpTextColorUrl,_tmpMode,_tmpSubNetworkName,_tmpScheduleSearchModes,_tmpScheduleSearchMode,_tmpFavoriteMode,_tmpDisruptionCategory,_tmpDisruptionCriticity,_tmpCurrentDisruption,_tmpFutureDisruption);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws midway, so the cursor is always closed and the pooled
      // statement released.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters have to be supplied from outside; StringListConverter is created directly
  // in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
