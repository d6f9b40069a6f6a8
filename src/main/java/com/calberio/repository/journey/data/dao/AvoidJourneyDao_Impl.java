/*
 * Stores the avoided lines and stops in the SQLite tables AvoidLine and AvoidStop through Room,
 * for Kotlin coroutine callers. Inserts replace a row of the same id; each write runs in a
 * transaction through CoroutinesRoom.execute, and reads turn each cursor row into an AvoidLineDb or
 * AvoidStopDb, SQL NULL becoming Java null for the optional columns.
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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every public method passes its Continuation to CoroutinesRoom.execute, which suspends the caller
 * until the block has run against the database. The constructor builds the two insertion adapters
 * and the two delete statements once, and every later call shares them. The private insert and
 * delete helpers hold the transaction steps, so lines and stops are written the same way.
 * bindNullable and getNullable handle null the same way for operatorId, imageTimestamp and
 * imageName, on write and on read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AvoidJourneyDao_Impl implements AvoidJourneyDao {
  // The database that every adapter and statement is bound to. All queries and transactions go
  // through it.
  private final RoomDatabase __db;

  // Because the SQL is INSERT OR REPLACE, inserting a line whose id already exists overwrites the
  // whole row instead of failing on the primary key.
  private final EntityInsertionAdapter<AvoidLineDb> __insertionAdapterOfAvoidLineDb;

  private final EntityInsertionAdapter<AvoidStopDb> __insertionAdapterOfAvoidStopDb;

  // A SharedSQLiteStatement compiles its SQL once and hands the same statement to later acquire
  // calls. For that reason each delete must release it when done.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLine;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStop;

  public AvoidJourneyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAvoidLineDb = new EntityInsertionAdapter<AvoidLineDb>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `AvoidLine` (`id`,`operatorId`,`name`,`imageTimestamp`,`imageName`,`mode`,`lineColor`,`lineTextColor`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AvoidLineDb value) {
        // Bind positions 1 to 8 follow the column list in createQuery, so the two must change
        // together. Non-null Kotlin properties go straight to bindString, and the three nullable
        // ones go through bindNullable.
        stmt.bindString(1, value.getId());
        bindNullable(stmt, 2, value.getOperatorId());
        stmt.bindString(3, value.getName());
        bindNullable(stmt, 4, value.getImageTimestamp());
        bindNullable(stmt, 5, value.getImageName());
        stmt.bindString(6, value.getMode());
        stmt.bindString(7, value.getLineColor());
        stmt.bindString(8, value.getLineTextColor());
      }
    };
    this.__insertionAdapterOfAvoidStopDb = new EntityInsertionAdapter<AvoidStopDb>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `AvoidStop` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AvoidStopDb value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
      }
    };
    this.__preparedStmtOfDeleteLine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM AvoidLine WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteStop = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM AvoidStop WHERE id = ?";
      }
    };
  }

  // Writes SQL NULL when the value is null and the string otherwise. For example, an operatorId of
  // null is stored as NULL, and getNullable reads it back as null.
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // The inverse of bindNullable: isNull is tested first, so a NULL cell maps to Java null
  // explicitly.
  private static String getNullable(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  // Shared by insertLine and insertStop. endTransaction runs in finally, so if adapter.insert
  // throws, setTransactionSuccessful is never reached and the insert is rolled back.
  private <T> Object insert(final EntityInsertionAdapter<T> adapter, final T value,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      __db.beginTransaction();
      try {
        adapter.insert(value);
        __db.setTransactionSuccessful();
        // The Kotlin suspend functions return Unit, so the block yields Unit.INSTANCE as its
        // result.
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, continuation);
  }

  // Shared by deleteLine and deleteStop. The id fills the statement's single placeholder, and an
  // id that matches no row deletes nothing and still completes normally.
  private Object delete(final SharedSQLiteStatement statement, final String id,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = statement.acquire();
      _stmt.bindString(1, id);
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
        // The outer finally returns the statement to its SharedSQLiteStatement, so the next delete
        // can acquire it again.
        statement.release(_stmt);
      }
    }, continuation);
  }

  @Override
  public Object insertLine(final AvoidLineDb line, final Continuation<? super Unit> continuation) {
    return insert(__insertionAdapterOfAvoidLineDb, line, continuation);
  }

  @Override
  public Object deleteLine(final String id, final Continuation<? super Unit> continuation) {
    return delete(__preparedStmtOfDeleteLine, id, continuation);
  }

  @Override
  public Object selectLines(final Continuation<? super List<AvoidLineDb>> continuation) {
    // The query takes no arguments and is released in finally, after the cursor has been closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AvoidLine", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The list is sized from getCount. An empty table gives an empty list, never null.
        final List<AvoidLineDb> _result = new ArrayList<AvoidLineDb>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // Columns are found by name, so the column order of SELECT * does not matter.
          // getColumnIndexOrThrow fails if a column is missing, which the schema check in
          // JourneyDatabase_Impl tests for when the database opens.
          _result.add(new AvoidLineDb(
              _cursor.getString(_cursor.getColumnIndexOrThrow("id")),
              getNullable(_cursor, _cursor.getColumnIndexOrThrow("operatorId")),
              _cursor.getString(_cursor.getColumnIndexOrThrow("name")),
              getNullable(_cursor, _cursor.getColumnIndexOrThrow("imageTimestamp")),
              getNullable(_cursor, _cursor.getColumnIndexOrThrow("imageName")),
              _cursor.getString(_cursor.getColumnIndexOrThrow("mode")),
              _cursor.getString(_cursor.getColumnIndexOrThrow("lineColor")),
              _cursor.getString(_cursor.getColumnIndexOrThrow("lineTextColor"))));
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }

  @Override
  public Object insertStop(final AvoidStopDb stop, final Continuation<? super Unit> continuation) {
    return insert(__insertionAdapterOfAvoidStopDb, stop, continuation);
  }

  @Override
  public Object deleteStop(final String id, final Continuation<? super Unit> continuation) {
    return delete(__preparedStmtOfDeleteStop, id, continuation);
  }

  @Override
  public Object selectStops(final Continuation<? super List<AvoidStopDb>> continuation) {
    // Reads stops the same way selectLines reads lines, but with two columns, neither of them
    // nullable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AvoidStop", 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<AvoidStopDb> _result = new ArrayList<AvoidStopDb>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          _result.add(new AvoidStopDb(_cursor.getString(_cursor.getColumnIndexOrThrow("id")),
              _cursor.getString(_cursor.getColumnIndexOrThrow("name"))));
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }, continuation);
  }
}
