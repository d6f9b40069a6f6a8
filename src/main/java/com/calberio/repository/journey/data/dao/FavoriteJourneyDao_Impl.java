/*
 * Stores favourite journeys in the SQLite table FavoriteJourney through Room, for Kotlin
 * coroutine callers. Inserts replace a row of the same uuid; writes run in a transaction through
 * CoroutinesRoom.execute; reads list the rows by position, and the Flow read re-runs its query
 * whenever Room reports a change to FavoriteJourney.
 */
package com.calberio.repository.journey.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * There are two write paths: insert uses the entity adapter in its own transaction, while
 * updatePosition, deleteByUuid and deleteAll all go through write. write binds an Object array to
 * a shared statement by position. The list read, the Flow read and the uuid lookup all share
 * readRow, so each builds a FavoriteJourneyDb the same way. maxPosition returns the largest
 * position or -1, so adding one gives the next unused position, which is 0 for an empty table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteJourneyDao_Impl implements FavoriteJourneyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteJourneyDb> __insertionAdapterOfFavoriteJourneyDb;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePosition;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoriteJourneyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because the SQL is INSERT OR REPLACE, re-inserting a favourite whose uuid already exists
    // replaces every column, including position.
    this.__insertionAdapterOfFavoriteJourneyDb = new EntityInsertionAdapter<FavoriteJourneyDb>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `FavoriteJourney` (`uuid`,`journey`,`fromPoi`,`toPoi`,`departureDate`,`arrivalDate`,`journeyType`,`position`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FavoriteJourneyDb value) {
        stmt.bindString(1, value.getUuid());
        stmt.bindString(2, value.getJourney());
        bindNullable(stmt, 3, value.getFromPoi());
        bindNullable(stmt, 4, value.getToPoi());
        bindNullable(stmt, 5, value.getDepartureDate());
        bindNullable(stmt, 6, value.getArrivalDate());
        // journeyType is a nullable Integer, so it is tested for null before being unboxed into
        // bindLong; unboxing null would throw a NullPointerException.
        if (value.getJourneyType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getJourneyType());
        }
        stmt.bindLong(8, value.getPosition());
      }
    };
    // Its placeholders are position first, then uuid, and updatePosition builds its argument array
    // in that order.
    this.__preparedStmtOfUpdatePosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE FavoriteJourney SET position = ? WHERE uuid = ?";
      }
    };
    this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FavoriteJourney WHERE uuid = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FavoriteJourney";
      }
    };
  }

  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Unlike the helper in AvoidJourneyDao_Impl, this one takes a column name and looks up the index
  // itself.
  private static String getNullable(Cursor cursor, String column) {
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  // Reads from the current cursor position to the end. The caller owns the cursor and closes it.
  private static List<FavoriteJourneyDb> readAll(Cursor _cursor) {
    final List<FavoriteJourneyDb> _result = new ArrayList<FavoriteJourneyDb>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(readRow(_cursor));
    }
    return _result;
  }

  // Reads the row under the cursor. journeyType is tested for NULL because Cursor.getInt returns 0
  // for NULL, which could not be told apart from a stored 0.
  private static FavoriteJourneyDb readRow(Cursor _cursor) {
    final int _type = _cursor.getColumnIndexOrThrow("journeyType");
    return new FavoriteJourneyDb(
        _cursor.getString(_cursor.getColumnIndexOrThrow("uuid")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("journey")),
        getNullable(_cursor, "fromPoi"),
        getNullable(_cursor, "toPoi"),
        getNullable(_cursor, "departureDate"),
        getNullable(_cursor, "arrivalDate"),
        _cursor.isNull(_type) ? null : _cursor.getInt(_type),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("position")));
  }

  // Binds args[i] to placeholder i + 1. Each element must be an Integer, bound with bindLong, or
  // else it is cast to String, so any other type throws ClassCastException. For example,
  // updatePosition("a", 3) passes {3, "a"}: 3 fills ?1 (position) and "a" fills ?2 (uuid).
  private Object write(final SharedSQLiteStatement statement, final Object[] args,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = statement.acquire();
      // deleteAll passes an empty array, so nothing is bound and the loop is skipped.
      for (int i = 0; i < args.length; i++) {
        if (args[i] instanceof Integer) {
          _stmt.bindLong(i + 1, (Integer) args[i]);
        } else {
          _stmt.bindString(i + 1, (String) args[i]);
        }
      }
      try {
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      } finally {
        statement.release(_stmt);
      }
    }, continuation);
  }

  // Does not use write, because the adapter binds the whole entity itself rather than loose
  // arguments.
  @Override
  public Object insert(final FavoriteJourneyDb favorite, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfFavoriteJourneyDb.insert(favorite);
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, continuation);
  }

  @Override
  public Object updatePosition(final String uuid, final int position,
      final Continuation<? super Unit> continuation) {
    return write(__preparedStmtOfUpdatePosition, new Object[]{position, uuid}, continuation);
  }

  @Override
  public Object deleteByUuid(final String uuid, final Continuation<? super Unit> continuation) {
    return write(__preparedStmtOfDeleteByUuid, new Object[]{uuid}, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return write(__preparedStmtOfDeleteAll, new Object[0], continuation);
  }

  @Override
  public Object selectAll(final Continuation<? super List<FavoriteJourneyDb>> continuation) {
    // Rows come in ascending position. SQLite gives no fixed order among rows that share a
    // position.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteJourney ORDER BY position", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        return readAll(_cursor);
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }

  @Override
  public Flow<List<FavoriteJourneyDb>> selectAllAsFlow() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteJourney ORDER BY position", 0);
    // Room re-runs call and emits a fresh list each time the invalidation tracker reports a change
    // to FavoriteJourney. The false flag means the query does not run inside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"FavoriteJourney"}, new Callable<List<FavoriteJourneyDb>>() {
      @Override
      public List<FavoriteJourneyDb> call() throws Exception {
        // The query is not released here because every re-run of call reuses it. It is released
        // only in finalize.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object selectByUuid(final String uuid, final Continuation<? super FavoriteJourneyDb> continuation) {
    // The uuid is bound before execute runs, filling the query's single argument slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavoriteJourney WHERE uuid = ?", 1);
    _statement.bindString(1, uuid);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // uuid is the primary key, so at most one row matches. When none does, moveToFirst is
        // false and the result is null.
        return _cursor.moveToFirst() ? readRow(_cursor) : null;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }

  @Override
  public Object maxPosition(final Continuation<? super Integer> continuation) {
    // MAX over an empty table is NULL, and COALESCE turns that into -1. For example, positions 0,
    // 1 and 4 give 4, and no rows gives -1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COALESCE(MAX(position), -1) FROM FavoriteJourney", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The -1 fallback for a missing row gives the same answer as COALESCE does for an empty
        // table.
        return _cursor.moveToFirst() ? _cursor.getInt(0) : -1;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }
}
