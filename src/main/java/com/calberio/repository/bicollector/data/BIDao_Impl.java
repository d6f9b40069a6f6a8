/*
 * Stores and reads the usage events in the SQLite table `bi_events` for the DAO contract declared
 * by BIDao: insert adds a row (its id given by SQLite, so ids follow the order of arrival), oldest
 * reads the first rows by id up to a limit, count counts them, and deleteUpTo removes every row up
 * to an id. Each call is a suspending call; writes run in their own transaction.
 */
package com.calberio.repository.bicollector.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * No overview here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BIDao_Impl extends BIDao {
  private final RoomDatabase __db;

  // The insert uses nullif(?, 0), so an entity with the default id 0 binds NULL and SQLite assigns
  // the next AUTOINCREMENT id. An entity carrying id 7 is stored under 7. INSERT OR ABORT makes an
  // id that already exists fail with a constraint error instead of replacing the stored event.
  private final EntityInsertionAdapter<BIEventEntity> __insertionAdapterOfBIEventEntity;

  // One compiled DELETE shared by every deleteUpTo call. Each use must pair acquire with release
  // so the statement goes back for the next caller.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUpTo;

  public BIDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBIEventEntity = new EntityInsertionAdapter<BIEventEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `bi_events` (`id`,`event`,`type`,`date`,`tags`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final BIEventEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getEvent());
        // The type column is nullable, so a missing type is bound as SQL NULL rather than passed
        // to bindString.
        if (value.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getType());
        }
        statement.bindLong(4, value.getDate());
        // Tags are stored exactly as the caller serialized them; this adapter neither parses nor
        // checks the text.
        statement.bindString(5, value.getTags());
      }
    };
    this.__preparedStmtOfDeleteUpTo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM bi_events WHERE id <= ?";
      }
    };
  }

  @Override
  public Object insert(final BIEventEntity event, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable on Room's transaction executor, so writes are serialized
    // with the other writes of this database.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Without setTransactionSuccessful, endTransaction rolls back. If the insert throws, no
        // partial row remains and the exception reaches the suspended caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBIEventEntity.insert(event);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteUpTo(final long lastId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is released in the outer finally, so it returns to the shared pool even
        // when the delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUpTo.acquire();
        // For example, lastId 150 deletes every id up to 150, including any gaps. Events inserted
        // after the batch was read get higher AUTOINCREMENT ids and stay stored.
        _stmt.bindLong(1, lastId);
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
          __preparedStmtOfDeleteUpTo.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object oldest(final int limit, final Continuation<? super List<BIEventEntity>> $completion) {
    // The limit is a bound parameter. In SQLite a negative LIMIT means no limit, and 0 returns no
    // rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bi_events ORDER BY id LIMIT ?", 1);
    _statement.bindLong(1, limit);
    // The signal lets a cancelled coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BIEventEntity>>() {
      @Override
      @NonNull
      public List<BIEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a table without one of them fails here with an
          // exception rather than reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          // The capacity is sized from the row count, so the list does not grow while filling.
          final List<BIEventEntity> _result = new ArrayList<BIEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new BIEventEntity(
                _cursor.getLong(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfEvent),
                _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
                _cursor.getLong(_cursorIndexOfDate),
                _cursor.getString(_cursorIndexOfTags)));
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the query object to Room's pool, so it must not be touched after
          // this point.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM bi_events", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) always yields one row; the 0 covers a cursor that unexpectedly has none.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The entity holds only longs and strings, so this DAO needs no type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
