/*
 * Stores FavoriteSchedule objects as rows of the SQLite table `schedules` through Room, six
 * columns per row. favoriteType and data pass through converters to and from strings, label is the
 * only nullable column, and order is an integer that sorts every list read. Each write opens a
 * transaction on the shared RoomDatabase and marks it successful only after the statement returns,
 * so an exception rolls the change back. Reads either run once on the calling thread, or sit
 * inside a LiveData or Flow that the invalidation tracker re-runs whenever `schedules` changes.
 * Deletes and updates always match rows by favoriteId.
 */
package com.is.android.favorites.repository.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.favorites.repository.local.db.converter.EnumTypeConverter;
import com.is.android.favorites.repository.local.db.converter.ISScheduleTypeConverter;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteScheduleDao_Impl extends FavoriteScheduleDao {
  // Database shared by every adapter and statement below; all transaction begin and end calls go
  // through it.
  private final RoomDatabase __db;

  // Writes all six columns of a FavoriteSchedule; used by insert and insertAll.
  private final EntityInsertionAdapter<FavoriteSchedule> __insertionAdapterOfFavoriteSchedule;

  // One converter instance serves both directions: toJsonISSchedule when binding data,
  // toISSchedule when reading it back.
  private final ISScheduleTypeConverter __iSScheduleTypeConverter = new ISScheduleTypeConverter();

  // Deletes by favoriteId alone, so the other fields of the object passed to delete are ignored.
  private final EntityDeletionOrUpdateAdapter<FavoriteSchedule> __deletionAdapterOfFavoriteSchedule;

  // Rewrites all six columns of the row whose favoriteId matches the object's own favoriteId.
  private final EntityDeletionOrUpdateAdapter<FavoriteSchedule> __updateAdapterOfFavoriteSchedule;

  // The four shared statements are acquired before each call and released in a finally block, so
  // one compiled statement is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderValue;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  public FavoriteScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteSchedule = new EntityInsertionAdapter<FavoriteSchedule>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint is dropped and replaced,
        // rather than the insert throwing. The six placeholders follow the column order that bind
        // fills below.
        return "INSERT OR REPLACE INTO `schedules` (`favoriteType`,`favoriteId`,`localId`,`label`,`order`,`data`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FavoriteSchedule value) {
        // The enum is stored as text; reads map it back with EnumTypeConverter.toFavoriteType.
        final String _tmp = EnumTypeConverter.INSTANCE.toString(value.getFavoriteType());
        stmt.bindString(1, _tmp);
        stmt.bindString(2, value.getFavoriteId());
        stmt.bindString(3, value.getLocalId());
        // Label gets an explicit bindNull because binding a null through bindString throws an
        // IllegalArgumentException. favoriteId, localId and the data JSON get no such check, so a
        // null in any of them fails the whole write.
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        // Bound as a long but read back with getInt, so values outside the int range do not
        // survive a round trip.
        stmt.bindLong(5, value.getOrder());
        // The schedule payload is serialized to a JSON string and stored in the data column.
        final String _tmp_1 = __iSScheduleTypeConverter.toJsonISSchedule(value.getData());
        stmt.bindString(6, _tmp_1);
      }
    };
    this.__deletionAdapterOfFavoriteSchedule = new EntityDeletionOrUpdateAdapter<FavoriteSchedule>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `schedules` WHERE `favoriteId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FavoriteSchedule value) {
        stmt.bindString(1, value.getFavoriteId());
      }
    };
    this.__updateAdapterOfFavoriteSchedule = new EntityDeletionOrUpdateAdapter<FavoriteSchedule>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders 1 to 6 set the columns and placeholder 7 selects the row. OR REPLACE lets
        // the update overwrite a row it would otherwise clash with on a uniqueness constraint.
        return "UPDATE OR REPLACE `schedules` SET `favoriteType` = ?,`favoriteId` = ?,`localId` = ?,`label` = ?,`order` = ?,`data` = ? WHERE `favoriteId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FavoriteSchedule value) {
        final String _tmp = EnumTypeConverter.INSTANCE.toString(value.getFavoriteType());
        stmt.bindString(1, _tmp);
        stmt.bindString(2, value.getFavoriteId());
        stmt.bindString(3, value.getLocalId());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        stmt.bindLong(5, value.getOrder());
        final String _tmp_1 = __iSScheduleTypeConverter.toJsonISSchedule(value.getData());
        stmt.bindString(6, _tmp_1);
        // The WHERE value is the object's own favoriteId, so an object whose id has no row updates
        // nothing and inserts nothing.
        stmt.bindString(7, value.getFavoriteId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM schedules";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM schedules WHERE favoriteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQLite `==` and `=` mean the same, so this statement does exactly what the
        // updateOrder statement does.
        final String _query = "UPDATE schedules SET `order` = ? WHERE favoriteId == ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE schedules SET `order` = ? WHERE favoriteId = ?";
        return _query;
      }
    };
  }

  // Returns the SQLite row id from insertAndReturnId. The assert rejects a blocking call made from
  // inside a suspending transaction.
  @Override
  public long insert(final FavoriteSchedule schedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFavoriteSchedule.insertAndReturnId(schedule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written in one transaction, so an exception on any element rolls back the
  // rows already written. An empty list commits nothing.
  @Override
  public void insertAll(final List<FavoriteSchedule> listSchedules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteSchedule.insert(listSchedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteSchedule schedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is dropped here.
      __deletionAdapterOfFavoriteSchedule.handle(schedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // An object whose favoriteId has no row leaves the table unchanged, and no error is raised.
  @Override
  public void update(final FavoriteSchedule schedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoriteSchedule.handle(schedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<FavoriteSchedule> stopPointSchedules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is applied in one transaction, so the batch succeeds or fails as a unit.
      __updateAdapterOfFavoriteSchedule.handleMultiple(stopPointSchedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the superclass body in one transaction, so the DAO calls it makes commit together. If
  // any nested call ends its own transaction without marking it successful, the outer transaction
  // is rolled back too. Unlike the other writes, it has no suspending-transaction assert.
  @Override
  public void updateData(final List<FavoriteSchedule> newStopPointSchedules) {
    __db.beginTransaction();
    try {
      super.updateData(newStopPointSchedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows deleted: 0 on an empty table.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in the outer finally, so it
    // goes back to the pool even if beginTransaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // The row count is thrown away. An unknown id deletes nothing and raises no error.
  @Override
  public void deleteById(final String favoriteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the try, so a null id throws before any transaction begins.
    _stmt.bindString(_argIndex, favoriteId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Returns the number of rows changed: 0 when no row has this favoriteId.
  @Override
  public int updateOrderValue(final String favoriteId, final int order) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderValue.acquire();
    int _argIndex = 1;
    // order fills placeholder 1 and favoriteId fills placeholder 2, matching their positions in
    // the SQL.
    _stmt.bindLong(_argIndex, order);
    _argIndex = 2;
    _stmt.bindString(_argIndex, favoriteId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateOrderValue.release(_stmt);
    }
  }

  // Same contract as updateOrderValue: sets one row's order and returns how many rows changed.
  @Override
  public int updateOrder(final String favoriteId, final int order) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, order);
    _argIndex = 2;
    _stmt.bindString(_argIndex, favoriteId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  // The LiveData re-runs call whenever the invalidation tracker reports a write to `schedules`.
  // The statement stays bound for the LiveData's whole life rather than being released after each
  // run. The false argument means the query does not run inside a transaction.
  @Override
  public LiveData<List<FavoriteSchedule>> fetchAllLive() {
    final String _sql = "SELECT * FROM schedules ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"schedules"}, false, new Callable<List<FavoriteSchedule>>() {
      @Override
      public List<FavoriteSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on every run; a missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfFavoriteType = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteType");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // Capacity is set from the row count, so the list never has to grow while it is filled.
          final List<FavoriteSchedule> _result = new ArrayList<FavoriteSchedule>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteSchedule _item;
            _item = new FavoriteSchedule();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFavoriteType);
            _item.setFavoriteType(EnumTypeConverter.INSTANCE.toFavoriteType(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfFavoriteId);
            _item.setFavoriteId(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfLocalId);
            _item.setLocalId(_tmp_2);
            final String _tmp_3;
            // Mirrors the bindNull in the adapters, so a stored null label comes back as null
            // rather than as a string.
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLabel);
            }
            _item.setLabel(_tmp_3);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfOrder);
            _item.setOrder(_tmp_4);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfData);
            // Parses the stored JSON back into the schedule object.
            _item.setData(__iSScheduleTypeConverter.toISSchedule(_tmp_6));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when this Callable is garbage-collected, because every
      // re-run reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same query and row mapping as fetchAllLive, but each result is emitted on a Flow. The Flow
  // re-queries whenever `schedules` is invalidated.
  @Override
  public Flow<List<FavoriteSchedule>> fetchAllFlow() {
    final String _sql = "SELECT * FROM schedules ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"schedules"}, new Callable<List<FavoriteSchedule>>() {
      @Override
      public List<FavoriteSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFavoriteType = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteType");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<FavoriteSchedule> _result = new ArrayList<FavoriteSchedule>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoriteSchedule _item;
            _item = new FavoriteSchedule();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFavoriteType);
            _item.setFavoriteType(EnumTypeConverter.INSTANCE.toFavoriteType(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfFavoriteId);
            _item.setFavoriteId(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfLocalId);
            _item.setLocalId(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLabel);
            }
            _item.setLabel(_tmp_3);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfOrder);
            _item.setOrder(_tmp_4);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfData);
            _item.setData(__iSScheduleTypeConverter.toISSchedule(_tmp_6));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in fetchAllLive, the statement lives as long as the Callable and is released on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getMaxOrderValue() {
    // Returns the highest order plus one, which is the next free slot at the end. Example: with
    // orders 0, 1 and 4 the query yields 5. On an empty table it returns 0, so the first favorite
    // gets order 0.
    final String _sql = "SELECT `order` + 1 FROM schedules ORDER BY `order` DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst is false only when the table has no rows, which is what leads to the 0 above.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Closes the cursor first, then returns the statement to the pool, even if reading throws.
      _statement.release();
    }
  }

  // Returns 0 when no row matches, which looks the same as a row whose order is 0. If several rows
  // share the id, the first one returned wins.
  @Override
  public int getOrder(final String favoriteId) {
    final String _sql = "SELECT `order` FROM schedules WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, favoriteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits null when no row has this favoriteId, and emits again after any write to `schedules`,
  // even one to another row.
  @Override
  public LiveData<FavoriteSchedule> fetchByIdLive(final String favoriteId) {
    final String _sql = "SELECT * FROM schedules WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, favoriteId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"schedules"}, false, new Callable<FavoriteSchedule>() {
      @Override
      public FavoriteSchedule call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFavoriteType = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteType");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final FavoriteSchedule _result;
          // Only the first row is mapped; any other rows with the same id are ignored.
          if (_cursor.moveToFirst()) {
            _result = new FavoriteSchedule();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFavoriteType);
            _result.setFavoriteType(EnumTypeConverter.INSTANCE.toFavoriteType(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfFavoriteId);
            _result.setFavoriteId(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfLocalId);
            _result.setLocalId(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLabel);
            }
            _result.setLabel(_tmp_3);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfOrder);
            _result.setOrder(_tmp_4);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfData);
            _result.setData(__iSScheduleTypeConverter.toISSchedule(_tmp_6));
          } else {
            // A null here becomes the LiveData value, so observers must handle a missing favorite.
            _result = null;
          }
          return _result;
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

  // One-shot, blocking read sorted ascending by order. Rows with equal order come back in an order
  // the SQL does not fix. An empty table gives an empty list, never null.
  @Override
  public List<FavoriteSchedule> fetchAll() {
    final String _sql = "SELECT * FROM schedules ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFavoriteType = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteType");
      final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<FavoriteSchedule> _result = new ArrayList<FavoriteSchedule>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteSchedule _item;
        _item = new FavoriteSchedule();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFavoriteType);
        _item.setFavoriteType(EnumTypeConverter.INSTANCE.toFavoriteType(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfFavoriteId);
        _item.setFavoriteId(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalId);
        _item.setLocalId(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.setLabel(_tmp_3);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmp_4);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfData);
        _item.setData(__iSScheduleTypeConverter.toISSchedule(_tmp_6));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking single-row lookup. It returns null when the id is absent, and maps the first row if
  // several match.
  @Override
  public FavoriteSchedule fetchById(final String favoriteId) {
    final String _sql = "SELECT * FROM schedules WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, favoriteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFavoriteType = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteType");
      final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final FavoriteSchedule _result;
      if (_cursor.moveToFirst()) {
        _result = new FavoriteSchedule();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFavoriteType);
        _result.setFavoriteType(EnumTypeConverter.INSTANCE.toFavoriteType(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfFavoriteId);
        _result.setFavoriteId(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalId);
        _result.setLocalId(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfLabel);
        }
        _result.setLabel(_tmp_3);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfOrder);
        _result.setOrder(_tmp_4);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfData);
        _result.setData(__iSScheduleTypeConverter.toISSchedule(_tmp_6));
      } else {
        // No row means a null result instead of an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because both converters used here are created locally or are singletons, so
  // nothing has to be supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
