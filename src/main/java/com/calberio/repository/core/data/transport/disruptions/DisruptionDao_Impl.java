/*
 * Stores and reads the seen disruptions in the SQLite table `seen_disruption` for the DAO contract
 * declared by DisruptionDao: insertSeen writes the rows in one transaction (a row of the same id is
 * replaced), seenIds reads every id, deleteEndedBefore removes the rows whose end is before the
 * given time (a parameter of the statement).
 */
package com.calberio.repository.core.data.transport.disruptions;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each method passes a Callable to CoroutinesRoom.execute, which suspends the caller until the
 * Callable has run on the database; true marks the two writes, which also open their own
 * transaction inside the Callable.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DisruptionDao_Impl extends DisruptionDao {
  private final RoomDatabase __db;

  // Compiled once from createQuery and reused for each row; OR REPLACE makes a conflicting row be
  // replaced by the new one instead of the insert failing.
  private final EntityInsertionAdapter<SeenDisruptionEntity> __insertionAdapterOfSeenDisruptionEntity;

  // One delete statement shared between calls: acquire hands it out, and release must follow so
  // the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEndedBefore;

  public DisruptionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSeenDisruptionEntity = new EntityInsertionAdapter<SeenDisruptionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `seen_disruption` (`id`,`ends_at`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final SeenDisruptionEntity value) {
        // Placeholders are 1-based and follow the column list: 1 is id, and 2 is ends_at in epoch
        // milliseconds.
        statement.bindString(1, value.getId());
        statement.bindLong(2, value.getEndsAt());
      }
    };
    this.__preparedStmtOfDeleteEndedBefore = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM seen_disruption WHERE ends_at < ?";
      }
    };
  }

  @Override
  public Object insertSeen(final List<SeenDisruptionEntity> seen, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The whole list goes in one transaction: if a row throws, endTransaction runs without
        // setTransactionSuccessful and every row of the call is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSeenDisruptionEntity.insert(seen);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteEndedBefore(final long before, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEndedBefore.acquire();
        // This is the statement's only parameter; a row whose ends_at equals before is kept,
        // because the comparison is strict.
        _stmt.bindLong(1, before);
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is ignored; deleting nothing is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release sits in the outer finally so the shared statement is returned even when the
          // delete or the transaction throws.
          __preparedStmtOfDeleteEndedBefore.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object seenIds(final Continuation<? super List<String>> $completion) {
    // Takes no arguments; the query object comes from a pool and goes back through release after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM seen_disruption", 0);
    // Lets the read stop when the waiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count; an empty table gives an empty list, never null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Column 0 is id, the only column selected.
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: the columns hold plain strings and longs.
    return Collections.emptyList();
  }
}
