/*
 * Room implementation of OfflineValidationDao, in the form Room's generator gives it: validations
 * made without the network, kept in offline_validations with their synchronisation state until
 * the service has taken them.
 */
package com.calberio.android.eticketing.data.dao;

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
import com.calberio.android.eticketing.data.converters.DateConverter;
import com.calberio.android.eticketing.data.entity.OfflineValidationEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Inserts, sync-state updates and the delete run as transactions; the two reads run outside one
 * and can be cancelled with the calling coroutine.
 */
public final class OfflineValidationDao_Impl implements OfflineValidationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OfflineValidationEntity> __insertionAdapterOfOfflineValidationEntity;

  /**
   * Turns the validation Date into epoch milliseconds when binding, and milliseconds back into a
   * Date when reading.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * The sync-state UPDATE is prepared once and shared; each call binds its own values after
   * acquiring it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OfflineValidationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineValidationEntity = new EntityInsertionAdapter<OfflineValidationEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, so a new entity can carry 0 and insert
        // returns the row id SQLite gives it. OR ABORT makes a row that clashes with an existing
        // key throw instead of replacing it.
        return "INSERT OR ABORT INTO `offline_validations` (`id`,`contract_id`,`user_id`,`number_validated`,`qrcode`,`validation_timestamp`,`sync_state`,`validation_option_code`,`lat`,`lng`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, OfflineValidationEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getContractId());
        statement.bindLong(3, entity.getUserId());
        statement.bindLong(4, entity.getNumberValidated());
        statement.bindString(5, entity.getQrcode());
        // A null timestamp is bound as SQL NULL; otherwise it is stored as milliseconds since the
        // epoch.
        final Long _tmp = __dateConverter.toTimestamp(entity.getValidationTimestamp());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        // Contract id, QR code and sync state go through bindString directly, so the entity is
        // expected to hold non-null values for them.
        statement.bindString(7, entity.getSyncState());
        if (entity.getValidationOptionCode() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getValidationOptionCode());
        }
        // Latitude and longitude are optional: each is stored as a double or as NULL,
        // independently of the other.
        if (entity.getLat() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getLat());
        }
        if (entity.getLng() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getLng());
        }
      }
    };
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE offline_validations SET sync_state = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM offline_validations";
      }
    };
  }

  /**
   * Wraps the single insert in a transaction and returns the new row id from insertAndReturnId; a
   * clashing row makes the call throw and nothing is kept.
   */
  @Override
  public Object insert(final OfflineValidationEntity validation,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfOfflineValidationEntity.insertAndReturnId(validation);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Both parameters are bound before the transaction opens. An id that matches no row changes
   * nothing and raises no error; updateSyncState(7, s) touches only the row whose id is 7.
   */
  @Override
  public Object updateSyncState(final int id, final String syncState,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
        _stmt.bindString(1, syncState);
        _stmt.bindLong(2, id);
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
          __preparedStmtOfUpdateSyncState.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Removes every stored validation, whatever its sync state, in one transaction.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * COUNT(*) always yields one row, so the result is 0 when no validation has the given state and,
   * for example, 3 when three do; the moveToFirst fallback only covers an empty cursor.
   */
  @Override
  public Object countBySyncState(final String syncState, final Continuation<? super Integer> continuation) {
    final String _sql = "SELECT COUNT(*) FROM offline_validations WHERE sync_state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, syncState);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object findBySyncState(final String syncState,
      final Continuation<? super List<OfflineValidationEntity>> continuation) {
    // Sorting by validation time in ascending order hands callers the pending validations oldest
    // first, in the order they were made.
    final String _sql = "SELECT * FROM offline_validations WHERE sync_state = ? ORDER BY validation_timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The state is compared as an exact string, so only rows whose sync_state text matches it
    // fully are returned.
    _statement.bindString(1, syncState);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OfflineValidationEntity>>() {
      @Override
      public List<OfflineValidationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfNumberValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "number_validated");
          final int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrcode");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_timestamp");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_state");
          final int _cursorIndexOfOptionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_option_code");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final List<OfflineValidationEntity> _result = new ArrayList<OfflineValidationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Date _tmpTimestamp = __dateConverter.toDate(_cursor.getLong(_cursorIndexOfTimestamp));
            if (_tmpTimestamp == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            }
            // Optional columns (option code, latitude, longitude) are read as null when NULL; the
            // other fields are read without that test.
            _result.add(new OfflineValidationEntity(
                _cursor.getInt(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfContractId),
                _cursor.getInt(_cursorIndexOfUserId),
                _cursor.getInt(_cursorIndexOfNumberValidated),
                _cursor.getString(_cursorIndexOfQrcode),
                _tmpTimestamp,
                _cursor.getString(_cursorIndexOfSyncState),
                _cursor.isNull(_cursorIndexOfOptionCode) ? null : _cursor.getString(_cursorIndexOfOptionCode),
                _cursor.isNull(_cursorIndexOfLat) ? null : _cursor.getDouble(_cursorIndexOfLat),
                _cursor.isNull(_cursorIndexOfLng) ? null : _cursor.getDouble(_cursorIndexOfLng)));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
