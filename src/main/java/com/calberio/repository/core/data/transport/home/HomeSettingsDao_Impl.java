/*
 * Stores and reads the home card settings in the SQLite table `home_settings` for the DAO contract
 * declared by HomeSettingsDao: getAll reads every row ordered by position, and replaceAll deletes
 * the rows and inserts the new ones in a single transaction, so a partly written order is never
 * seen.
 */
package com.calberio.repository.core.data.transport.home;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HomeSettingsDao_Impl extends HomeSettingsDao {
  private final RoomDatabase __db;

  // Compiled once and reused for each setting in a replaceAll call; OR REPLACE replaces a
  // conflicting row instead of failing.
  private final EntityInsertionAdapter<HomeSettingEntity> __insertionAdapterOfHomeSettingEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HomeSettingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHomeSettingEntity = new EntityInsertionAdapter<HomeSettingEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `home_settings` (`card_id`,`enabled`,`position`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final HomeSettingEntity value) {
        statement.bindString(1, value.getCardId());
        // SQLite has no boolean type, so enabled is stored as 1 or 0 and read back as nonzero in
        // getAll.
        statement.bindLong(2, value.getEnabled() ? 1 : 0);
        // position is the card's index in the saved order, and getAll sorts on it.
        statement.bindLong(3, value.getPosition());
      }
    };
    // Clears the whole table; in this class it is used only as the first step of replaceAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM home_settings";
      }
    };
  }

  @Override
  public Object replaceAll(final List<HomeSettingEntity> settings, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // Delete and insert share one transaction: a failure in either rolls back to the
          // previous settings, and readers never see the table empty between the two steps.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // An empty list leaves the table empty, which HomeSettingsDataSource.read reports as
            // null, as if nothing had been saved.
            __insertionAdapterOfHomeSettingEntity.insert(settings);
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally so the shared delete statement is returned even if the
          // transaction throws.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<HomeSettingEntity>> $completion) {
    // Rows come back by position, which restores the saved order: a map written as {map=true,
    // news=false} has positions 0 and 1 and reads back in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM home_settings ORDER BY position", 0);
    // Lets the read stop when the waiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HomeSettingEntity>>() {
      @Override
      @NonNull
      public List<HomeSettingEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * fixes no column order, so each index is looked up by name; a missing column
          // throws instead of reading the wrong one.
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<HomeSettingEntity> _result = new ArrayList<HomeSettingEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Arguments follow the constructor's order: card id, enabled as nonzero, then
            // position.
            _result.add(new HomeSettingEntity(
                _cursor.getString(_cursorIndexOfCardId),
                _cursor.getInt(_cursorIndexOfEnabled) != 0,
                _cursor.getInt(_cursorIndexOfPosition)));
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
    // No type converters are needed: every column is a plain string or integer.
    return Collections.emptyList();
  }
}
