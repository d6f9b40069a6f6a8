/*
 * Room implementation of EticketProfileDao, in the form Room's generator gives it: the account's
 * ticketing profiles in eticket_profile, replaced as a whole in one transaction.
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
import com.calberio.android.eticketing.data.entity.EticketProfileEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each method hands its work to CoroutinesRoom.execute; the writes pass true so they run as
 * transactions, while findAll passes false and a cancellation signal.
 */
public final class EticketProfileDao_Impl implements EticketProfileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EticketProfileEntity> __insertionAdapterOfEticketProfileEntity;

  /**
   * One DELETE statement is shared by replaceAll and deleteAll; each call acquires it and releases
   * it in a finally block so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EticketProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEticketProfileEntity = new EntityInsertionAdapter<EticketProfileEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a profile whose key already exists overwrites that row instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `eticket_profile` (`profile_id`,`supportId`,`firstName`,`lastName`,`email`,`birthdate`,`phone`,`isEditable`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, EticketProfileEntity entity) {
        // Bind positions 1 to 8 must follow the column order in the INSERT text above; moving a
        // column there means renumbering here.
        statement.bindLong(1, entity.getId());
        bindNullable(statement, 2, entity.getSupportId());
        statement.bindString(3, entity.getFirstName());
        statement.bindString(4, entity.getLastName());
        bindNullable(statement, 5, entity.getEmail());
        // A missing birthdate is written as SQL NULL, and findAll turns NULL back into null rather
        // than 0.
        if (entity.getBirthdate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getBirthdate());
        }
        bindNullable(statement, 7, entity.getPhone());
        // The flag is stored as 1 or 0, and findAll reads any non-zero value as true.
        statement.bindLong(8, entity.isEditable() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM eticket_profile";
      }
    };
  }

  /**
   * Binds SQL NULL for a null string instead of passing null to bindString, for the nullable text
   * columns.
   */
  private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * The delete and the inserts share one transaction: if an insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the delete back, so the old
   * profiles stay. An empty list leaves the table empty; with two entries sharing an id, the later
   * one replaces the earlier.
   */
  @Override
  public Object replaceAll(final List<EticketProfileEntity> profiles,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens; the finally ends the transaction
        // first and only then releases the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __insertionAdapterOfEticketProfileEntity.insert(profiles);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Clears every stored profile in one transaction, through the same shared DELETE statement as
   * replaceAll.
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

  @Override
  public Object findAll(final Continuation<? super List<EticketProfileEntity>> continuation) {
    // Rows come back sorted by profile_id, so profiles 3, 1 and 2 are returned as 1, 2, 3.
    final String _sql = "SELECT * FROM eticket_profile ORDER BY profile_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EticketProfileEntity>>() {
      @Override
      public List<EticketProfileEntity> call() throws Exception {
        // The pooled query object is acquired outside the callable and released in the finally,
        // after the cursor is closed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfBirthdate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthdate");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfIsEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "isEditable");
          // The list is sized from the row count up front; an empty table gives an empty list, not
          // null.
          final List<EticketProfileEntity> _result = new ArrayList<EticketProfileEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Nullable columns are tested with isNull before reading, so an absent value comes
            // back as null instead of 0 or an empty string; first and last name are read without
            // that test.
            _result.add(new EticketProfileEntity(
                _cursor.getLong(_cursorIndexOfId),
                _cursor.isNull(_cursorIndexOfSupportId) ? null : _cursor.getString(_cursorIndexOfSupportId),
                _cursor.getString(_cursorIndexOfFirstName),
                _cursor.getString(_cursorIndexOfLastName),
                _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
                _cursor.isNull(_cursorIndexOfBirthdate) ? null : _cursor.getLong(_cursorIndexOfBirthdate),
                _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone),
                _cursor.getInt(_cursorIndexOfIsEditable) != 0));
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
