/*
 * Stores and reads recent schedule stops in the RecentScheduleStop table. Each write method
 * (insert, delete, update, single or list) runs one adapter call inside its own database
 * transaction. Each adapter binds entity fields to a prepared SQL statement. getAll reads every
 * row, newest first, and rebuilds the entities. The modes list goes through the shared
 * BasicsConverters, and wheelchair boarding goes through the private name-switch helpers in both
 * directions, so the write mapping and the read mapping must stay in step.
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

import com.calberio.instantbase.model.WheelChairBoarding;
import com.is.android.data.local.db.converters.BasicsConverters;
import com.is.android.data.local.db.entities.RecentScheduleStop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentStopDao_Impl extends RecentStopDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentScheduleStop> __insertionAdapterOfRecentScheduleStop;

  private final EntityDeletionOrUpdateAdapter<RecentScheduleStop> __deletionAdapterOfRecentScheduleStop;

  private final EntityDeletionOrUpdateAdapter<RecentScheduleStop> __updateAdapterOfRecentScheduleStop;

  // One converter instance is shared by both write adapters and by getAll: modes is stored as the
  // single string StringListToString returns and is rebuilt by stringToStringList.
  private final BasicsConverters __basicsConverters = new BasicsConverters();

  public RecentStopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means inserting a stop whose id already exists replaces the old row rather
    // than failing, so the row takes the new addedAt and moves accordingly in getAll's
    // newest-first order.
    this.__insertionAdapterOfRecentScheduleStop = new EntityInsertionAdapter<RecentScheduleStop>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RecentScheduleStop` (`id`,`addedAt`,`name`,`city`,`modes`,`wheelchairBoarding`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentScheduleStop value) {
        // Placeholder numbers follow the column order in the SQL (1 id, 2 addedAt, 3 name, 4 city,
        // 5 modes, 6 wheelchairBoarding); id, name and modes are bound with no null check, while
        // city and wheelchairBoarding bind SQL NULL when absent.
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getAddedAt());
        stmt.bindString(3, value.getName());
        if (value.getCity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity());
        }
        stmt.bindString(5, __basicsConverters.StringListToString(value.getModes()));
        if (value.getWheelchairBoarding() == null) {
          stmt.bindNull(6);
        } else {
          // The enum is stored by its constant name, e.g. WITH_ASSISTANCE is written as
          // "WITH_ASSISTANCE", which __WheelChairBoarding_stringToEnum turns back into the same
          // constant.
          stmt.bindString(6, __WheelChairBoarding_enumToString(value.getWheelchairBoarding()));
        }
      }
    };
    // Deletion matches on id alone; every other field of the passed entity is ignored.
    this.__deletionAdapterOfRecentScheduleStop = new EntityDeletionOrUpdateAdapter<RecentScheduleStop>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `RecentScheduleStop` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentScheduleStop value) {
        stmt.bindString(1, value.getId());
      }
    };
    // Updates the row whose id matches; if no row has that id, zero rows change and nothing is
    // inserted.
    this.__updateAdapterOfRecentScheduleStop = new EntityDeletionOrUpdateAdapter<RecentScheduleStop>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `RecentScheduleStop` SET `id` = ?,`addedAt` = ?,`name` = ?,`city` = ?,`modes` = ?,`wheelchairBoarding` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentScheduleStop value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getAddedAt());
        stmt.bindString(3, value.getName());
        if (value.getCity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity());
        }
        stmt.bindString(5, __basicsConverters.StringListToString(value.getModes()));
        if (value.getWheelchairBoarding() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, __WheelChairBoarding_enumToString(value.getWheelchairBoarding()));
        }
        // Placeholder 7 is the WHERE id and gets the same getId() as placeholder 1, so the id
        // column is rewritten with its current value and a stop is never moved to another id.
        stmt.bindString(7, value.getId());
      }
    };
  }

  @Override
  public void insert(final RecentScheduleStop recentStops) {
    __db.assertNotSuspendingTransaction();
    // The assert runs before the transaction opens; setTransactionSuccessful must come after the
    // write and before endTransaction for the change to commit, and if the adapter throws, the
    // finally block ends the transaction uncommitted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentScheduleStop.insert(recentStops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends RecentScheduleStop> recentStops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception part way leaves none of it
      // committed; an empty list writes nothing and commits.
      __insertionAdapterOfRecentScheduleStop.insert(recentStops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentScheduleStop recentStops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handle is dropped, so deleting a stop that is not in
      // the table is not an error.
      __deletionAdapterOfRecentScheduleStop.handle(recentStops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends RecentScheduleStop> recentStops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list element is deleted by its id inside the same single transaction.
      __deletionAdapterOfRecentScheduleStop.handleMultiple(recentStops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentScheduleStop recentStops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insert; the returned count of updated rows is discarded.
      __updateAdapterOfRecentScheduleStop.handle(recentStops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends RecentScheduleStop> recentStops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All list elements are updated in one transaction, each matched by its own id.
      __updateAdapterOfRecentScheduleStop.handleMultiple(recentStops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecentScheduleStop> getAll() {
    // Newest first by addedAt; rows with equal addedAt have no further ordering.
    final String _sql = "SELECT * FROM RecentScheduleStop ORDER BY addedAt DESC";
    // Zero arguments because the query has no placeholders; the pooled statement is given back by
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws here,
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAt");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfModes = CursorUtil.getColumnIndexOrThrow(_cursor, "modes");
      final int _cursorIndexOfWheelchairBoarding = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelchairBoarding");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<RecentScheduleStop> _result = new ArrayList<RecentScheduleStop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentScheduleStop _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpAddedAt;
        _tmpAddedAt = _cursor.getLong(_cursorIndexOfAddedAt);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCity;
        // Only city and wheelchairBoarding are checked with isNull, matching the two columns the
        // write adapters may bind as NULL.
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final ArrayList<String> _tmpModes;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModes);
        _tmpModes = __basicsConverters.stringToStringList(_tmp);
        final WheelChairBoarding _tmpWheelchairBoarding;
        if (_cursor.isNull(_cursorIndexOfWheelchairBoarding)) {
          _tmpWheelchairBoarding = null;
        } else {
          // An unrecognised stored string throws from the helper and aborts the whole read; the
          // finally block still closes the cursor.
          _tmpWheelchairBoarding = __WheelChairBoarding_stringToEnum(_cursor.getString(_cursorIndexOfWheelchairBoarding));
        }
        _item = new RecentScheduleStop(_tmpId,_tmpAddedAt,_tmpName,_tmpCity,_tmpModes,_tmpWheelchairBoarding);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement is released to its pool, on success and on
      // exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  // Always returns an empty list; BasicsConverters is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each constant to its exact name. A null argument fails at the switch itself, which is why
  // both adapters check for null first. The default branch only triggers for a constant not listed
  // here.
  private String __WheelChairBoarding_enumToString(WheelChairBoarding _value) {
    switch (_value) {
      case YES: return "YES";
      case WITH_RESERVATION: return "WITH_RESERVATION";
      case WITH_ASSISTANCE: return "WITH_ASSISTANCE";
      case NO: return "NO";
      case PARTIAL: return "PARTIAL";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // The inverse mapping is case-sensitive, so "yes" throws. getAll only calls it for non-null
  // column values.
  private WheelChairBoarding __WheelChairBoarding_stringToEnum(String _value) {
    switch (_value) {
      case "YES": return WheelChairBoarding.YES;
      case "WITH_RESERVATION": return WheelChairBoarding.WITH_RESERVATION;
      case "WITH_ASSISTANCE": return WheelChairBoarding.WITH_ASSISTANCE;
      case "NO": return WheelChairBoarding.NO;
      case "PARTIAL": return WheelChairBoarding.PARTIAL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
