/*
 * Stores recent journeys in the SQLite table RecentJourney through Room and serves them to Kotlin
 * coroutine callers. Inserts and both deletes run through CoroutinesRoom.execute as transactional
 * work, and each wraps its one statement in begin, setTransactionSuccessful and end, so an
 * exception rolls the change back. Reads turn each cursor row into a RecentJourneyDb: column
 * indexes are looked up once per query, and SQL NULL becomes Java null for the five optional
 * columns. The one-shot reads release their pooled query when done, while the Flow read keeps its
 * query and re-runs it whenever Room reports a change to RecentJourney.
 */
package com.calberio.repository.journey.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentJourneyDao_Impl implements RecentJourneyDao {
  // The single database every statement and query below runs against; it also owns the
  // transactions the write methods open and close.
  private final RoomDatabase __db;

  // Reused for every insert; it maps an entity to the seven placeholders, in the same column order
  // as the INSERT text.
  private final EntityInsertionAdapter<RecentJourneyDb> __insertionAdapterOfRecentJourneyDb;

  // Shared statement that is handed out by acquire and taken back by release; each delete call
  // must release what it acquires so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentJourneys;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentJourneyItemByUuid;

  // Only creates the three holders with their SQL text; no query runs here, so the constructor
  // does no database work itself.
  public RecentJourneyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentJourneyDb = new EntityInsertionAdapter<RecentJourneyDb>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that when the new row clashes with a uniqueness constraint, SQLite
        // drops the existing row and inserts this one, so saving the same key again overwrites it
        // rather than failing.
        return "INSERT OR REPLACE INTO `RecentJourney` (`uuid`,`journey`,`fromPoi`,`toPoi`,`departureDate`,`arrivalDate`,`journeyType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentJourneyDb value) {
        // uuid and journey are bound with no null check, unlike the five columns after them, so
        // the code treats these two as always present.
        stmt.bindString(1, value.getUuid());
        stmt.bindString(2, value.getJourney());
        // Optional columns get an explicit bindNull, because a Java null cannot go through
        // bindString; the column is then stored as SQL NULL.
        if (value.getFromPoi() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromPoi());
        }
        if (value.getToPoi() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToPoi());
        }
        if (value.getDepartureDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDepartureDate());
        }
        if (value.getArrivalDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getArrivalDate());
        }
        // journeyType is an Integer that bindLong widens to a long; null becomes NULL rather than
        // 0.
        if (value.getJourneyType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getJourneyType());
        }
      }
    };
    this.__preparedStmtOfDeleteRecentJourneys = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed; on an empty table it simply
        // deletes nothing.
        final String _query = "DELETE FROM RecentJourney";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecentJourneyItemByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The uuid is bound on each call; a uuid that matches no row deletes nothing and raises no
        // error.
        final String _query = "DELETE FROM RecentJourney WHERE uuid = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final RecentJourneyDb recentJourney,
      final Continuation<? super Unit> continuation) {
    // The true flag marks the work as a transaction, so Room runs the callable off the caller's
    // thread and suspends the coroutine until it returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the insert all or nothing: if it throws,
        // setTransactionSuccessful is skipped and endTransaction rolls it back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecentJourneyDb.insert(recentJourney);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure; the change is committed only when
          // setTransactionSuccessful was reached first.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteRecentJourneys(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction opens and released in the outer finally, so it goes back
        // to the holder even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentJourneys.acquire();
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
          __preparedStmtOfDeleteRecentJourneys.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteRecentJourneyItemByUuid(final String uuid,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentJourneyItemByUuid.acquire();
        // SQLite bind indexes start at 1, matching the single placeholder in the DELETE text.
        int _argIndex = 1;
        _stmt.bindString(_argIndex, uuid);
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
          __preparedStmtOfDeleteRecentJourneyItemByUuid.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object selectAll(final Continuation<? super List<RecentJourneyDb>> continuation) {
    final String _sql = "SELECT * FROM RecentJourney";
    // The second argument is the number of bind arguments, zero here; the object comes from a
    // shared pool and must be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecentJourneyDb>>() {
      @Override
      public List<RecentJourneyDb> call() throws Exception {
        // false means the cursor is not copied into memory first, so it must be read and closed
        // inside this callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are found once, before the loop; a missing column throws at once instead of
          // failing partway through the rows.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
          final int _cursorIndexOfFromPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPoi");
          final int _cursorIndexOfToPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "toPoi");
          final int _cursorIndexOfDepartureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "departureDate");
          final int _cursorIndexOfArrivalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalDate");
          final int _cursorIndexOfJourneyType = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyType");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<RecentJourneyDb> _result = new ArrayList<RecentJourneyDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentJourneyDb _item;
            final String _tmpUuid;
            // uuid and journey are read with no isNull check, matching how the insert treats them
            // as required.
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpJourney;
            _tmpJourney = _cursor.getString(_cursorIndexOfJourney);
            final String _tmpFromPoi;
            if (_cursor.isNull(_cursorIndexOfFromPoi)) {
              _tmpFromPoi = null;
            } else {
              _tmpFromPoi = _cursor.getString(_cursorIndexOfFromPoi);
            }
            final String _tmpToPoi;
            if (_cursor.isNull(_cursorIndexOfToPoi)) {
              _tmpToPoi = null;
            } else {
              _tmpToPoi = _cursor.getString(_cursorIndexOfToPoi);
            }
            final String _tmpDepartureDate;
            if (_cursor.isNull(_cursorIndexOfDepartureDate)) {
              _tmpDepartureDate = null;
            } else {
              _tmpDepartureDate = _cursor.getString(_cursorIndexOfDepartureDate);
            }
            final String _tmpArrivalDate;
            if (_cursor.isNull(_cursorIndexOfArrivalDate)) {
              _tmpArrivalDate = null;
            } else {
              _tmpArrivalDate = _cursor.getString(_cursorIndexOfArrivalDate);
            }
            final Integer _tmpJourneyType;
            // This check keeps NULL apart from zero: getInt would return 0 for a NULL cell, so
            // without it a missing type would read back as 0.
            if (_cursor.isNull(_cursorIndexOfJourneyType)) {
              _tmpJourneyType = null;
            } else {
              _tmpJourneyType = _cursor.getInt(_cursorIndexOfJourneyType);
            }
            _item = new RecentJourneyDb(_tmpUuid,_tmpJourney,_tmpFromPoi,_tmpToPoi,_tmpDepartureDate,_tmpArrivalDate,_tmpJourneyType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query sit in finally, so both happen even
          // when mapping throws; the statement must not be used afterwards.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<RecentJourneyDb>> selectAllAsFlow() {
    final String _sql = "SELECT * FROM RecentJourney";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the RecentJourney table: the callable runs when the flow is collected and again
    // after each change Room records for that table, emitting a fresh list each time.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"RecentJourney"}, new Callable<List<RecentJourneyDb>>() {
      @Override
      public List<RecentJourneyDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
          final int _cursorIndexOfFromPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPoi");
          final int _cursorIndexOfToPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "toPoi");
          final int _cursorIndexOfDepartureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "departureDate");
          final int _cursorIndexOfArrivalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalDate");
          final int _cursorIndexOfJourneyType = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyType");
          final List<RecentJourneyDb> _result = new ArrayList<RecentJourneyDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentJourneyDb _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpJourney;
            _tmpJourney = _cursor.getString(_cursorIndexOfJourney);
            final String _tmpFromPoi;
            if (_cursor.isNull(_cursorIndexOfFromPoi)) {
              _tmpFromPoi = null;
            } else {
              _tmpFromPoi = _cursor.getString(_cursorIndexOfFromPoi);
            }
            final String _tmpToPoi;
            if (_cursor.isNull(_cursorIndexOfToPoi)) {
              _tmpToPoi = null;
            } else {
              _tmpToPoi = _cursor.getString(_cursorIndexOfToPoi);
            }
            final String _tmpDepartureDate;
            if (_cursor.isNull(_cursorIndexOfDepartureDate)) {
              _tmpDepartureDate = null;
            } else {
              _tmpDepartureDate = _cursor.getString(_cursorIndexOfDepartureDate);
            }
            final String _tmpArrivalDate;
            if (_cursor.isNull(_cursorIndexOfArrivalDate)) {
              _tmpArrivalDate = null;
            } else {
              _tmpArrivalDate = _cursor.getString(_cursorIndexOfArrivalDate);
            }
            final Integer _tmpJourneyType;
            if (_cursor.isNull(_cursorIndexOfJourneyType)) {
              _tmpJourneyType = null;
            } else {
              _tmpJourneyType = _cursor.getInt(_cursorIndexOfJourneyType);
            }
            _item = new RecentJourneyDb(_tmpUuid,_tmpJourney,_tmpFromPoi,_tmpToPoi,_tmpDepartureDate,_tmpArrivalDate,_tmpJourneyType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays bound to this callable
          // because later emissions run it again.
          _cursor.close();
        }
      }

      // The query is reused on every emission, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object selectByUUID(final String uuid,
      final Continuation<? super RecentJourneyDb> continuation) {
    final String _sql = "SELECT * FROM RecentJourney WHERE uuid = ?";
    // One bind argument for the uuid placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once, before the callable runs, so the query always looks up this uuid.
    _statement.bindString(_argIndex, uuid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecentJourneyDb>() {
      @Override
      public RecentJourneyDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfJourney = CursorUtil.getColumnIndexOrThrow(_cursor, "journey");
          final int _cursorIndexOfFromPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPoi");
          final int _cursorIndexOfToPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "toPoi");
          final int _cursorIndexOfDepartureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "departureDate");
          final int _cursorIndexOfArrivalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "arrivalDate");
          final int _cursorIndexOfJourneyType = CursorUtil.getColumnIndexOrThrow(_cursor, "journeyType");
          final RecentJourneyDb _result;
          // moveToFirst reads at most one row; any further rows with the same uuid are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpJourney;
            _tmpJourney = _cursor.getString(_cursorIndexOfJourney);
            final String _tmpFromPoi;
            if (_cursor.isNull(_cursorIndexOfFromPoi)) {
              _tmpFromPoi = null;
            } else {
              _tmpFromPoi = _cursor.getString(_cursorIndexOfFromPoi);
            }
            final String _tmpToPoi;
            if (_cursor.isNull(_cursorIndexOfToPoi)) {
              _tmpToPoi = null;
            } else {
              _tmpToPoi = _cursor.getString(_cursorIndexOfToPoi);
            }
            final String _tmpDepartureDate;
            if (_cursor.isNull(_cursorIndexOfDepartureDate)) {
              _tmpDepartureDate = null;
            } else {
              _tmpDepartureDate = _cursor.getString(_cursorIndexOfDepartureDate);
            }
            final String _tmpArrivalDate;
            if (_cursor.isNull(_cursorIndexOfArrivalDate)) {
              _tmpArrivalDate = null;
            } else {
              _tmpArrivalDate = _cursor.getString(_cursorIndexOfArrivalDate);
            }
            final Integer _tmpJourneyType;
            if (_cursor.isNull(_cursorIndexOfJourneyType)) {
              _tmpJourneyType = null;
            } else {
              _tmpJourneyType = _cursor.getInt(_cursorIndexOfJourneyType);
            }
            _result = new RecentJourneyDb(_tmpUuid,_tmpJourney,_tmpFromPoi,_tmpToPoi,_tmpDepartureDate,_tmpArrivalDate,_tmpJourneyType);
          } else {
            // No matching row gives null rather than an exception, so callers must handle a
            // missing uuid.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Empty because every column maps straight to a String or Integer, so no type converters are
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
