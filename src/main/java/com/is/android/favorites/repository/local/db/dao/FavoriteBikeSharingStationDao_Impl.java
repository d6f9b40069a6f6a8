/*
 * Stores the user's favourite bike-sharing stations in the SQLite table bike_sharing_stations and
 * reads them back, with an integer `order` column that gives each row's list position. Writes run
 * as suspending calls through CoroutinesRoom.execute, each inside its own transaction. The
 * combined operations deleteAndReorder, addAndPush and reorder run the inherited logic inside
 * RoomDatabaseKt.withTransaction, so their steps commit or roll back together. Reads come as Flows
 * that re-query whenever the table changes, as blocking getters, and as suspending aggregates.
 * Every row is mapped to BikeSharingStationEntity column by column, with latLng stored as text
 * through LatLngTypeConverter.
 */
package com.is.android.favorites.repository.local.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calberio.maps.model.LatLng;
import com.is.android.favorites.repository.local.db.converter.LatLngTypeConverter;
import com.is.android.favorites.repository.local.db.entity.BikeSharingStationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Each shared statement below is created once per instance and reused on every call, so one
 * instance should serve a given database for its whole lifetime.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteBikeSharingStationDao_Impl extends FavoriteBikeSharingStationDao {
  // The database behind every statement, transaction and Flow here; the Flow queries also rely on
  // its invalidation tracking of bike_sharing_stations.
  private final RoomDatabase db;

  // Builds and binds the INSERT used by add; it reuses its compiled statement across inserts.
  private final EntityInsertionAdapter<BikeSharingStationEntity> __insertionAdapterOfBikeSharingStationEntity;

  // Removes every row; used by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Adds one to every row's order; used by pushItemsOrder.
  private final SharedSQLiteStatement __preparedStmtOfPushItemsOrder;

  // Sets one row's order by id; used by updateOrder.
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  // Removes one row by id; used by delete.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FavoriteBikeSharingStationDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfBikeSharingStationEntity = new EntityInsertionAdapter<BikeSharingStationEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict abort the statement and throw out of insert, so add
        // never replaces an existing row. The column order here must match bind indexes 1 to 6
        // below.
        return "INSERT OR ABORT INTO `bike_sharing_stations` (`id`,`latLng`,`name`,`brandId`,`description`,`order`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BikeSharingStationEntity value) {
        stmt.bindString(1, value.getId());
        // latLng is stored as a string; the read paths turn it back with toLatLnt, so both
        // converter methods must agree on one text format.
        final String _tmp = LatLngTypeConverter.INSTANCE.toString(value.getLatLng());
        stmt.bindString(2, _tmp);
        stmt.bindString(3, value.getName());
        // brandId and description are the only nullable fields: null is written as SQL NULL. id,
        // the latLng text and name are bound with no null check.
        if (value.getBrandId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBrandId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // The entity's int order widens to the long that the binder takes.
        stmt.bindLong(6, value.getOrder());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bike_sharing_stations";
        return _query;
      }
    };
    this.__preparedStmtOfPushItemsOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Shifts every position down by one. For example, orders 0,1,2 become 1,2,3, which frees
        // slot 0. It touches every row, so pairing it with an insert stays atomic only inside a
        // surrounding transaction.
        final String _query = "UPDATE bike_sharing_stations SET `order` = `order` + 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new position and placeholder 2 the id, matching the bind order in
        // updateOrder.
        final String _query = "UPDATE bike_sharing_stations SET `order` = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bike_sharing_stations WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object add(final BikeSharingStationEntity bikeSharingStation,
      Continuation<? super Unit> completion) {
    // The insert sits between beginTransaction and endTransaction. If it throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfBikeSharingStationEntity.insert(bikeSharingStation);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, completion);
  }

  @Override
  public Object deleteAndReorder(final String id, Continuation<? super Unit> completion) {
    // Runs the inherited implementation as one transaction. Any exception from its steps undoes
    // all of them, and other writers cannot see a half-finished state.
    return RoomDatabaseKt.withTransaction(db, continuation -> super.deleteAndReorder(id, continuation), completion);
  }

  @Override
  public Object addAndPush(final BikeSharingStationEntity bikeSharingStation,
      Continuation<? super Unit> completion) {
    // Same transactional wrapping as deleteAndReorder, so the inherited add-and-shift steps land
    // together or not at all.
    return RoomDatabaseKt.withTransaction(db, continuation -> super.addAndPush(bikeSharingStation, continuation), completion);
  }

  @Override
  public Object reorder(final String id, final int direction, Continuation<? super Unit> completion) {
    // Same transactional wrapping. The inherited implementation's order changes for the moved row
    // and its neighbour commit as a unit.
    return RoomDatabaseKt.withTransaction(db, continuation -> super.reorder(id, direction, continuation), completion);
  }

  @Override
  public Object deleteAll(Continuation<? super Integer> completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement. The outer finally releases it even when
        // the update throws, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          db.beginTransaction();
          try {
            // Returns how many rows were removed; 0 on an already empty table.
            final Integer _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, completion);
  }

  @Override
  public Object pushItemsOrder(Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfPushItemsOrder.acquire();
        try {
          db.beginTransaction();
          try {
            // The affected-row count is discarded, and the caller only gets Unit.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfPushItemsOrder.release(_stmt);
        }
      }
    }, completion);
  }

  @Override
  public Object updateOrder(final String id, final int position, Continuation<? super Integer> completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
        int _argIndex = 1;
        // Bindings happen before the transaction starts. Index 1 takes the position and index 2
        // the id.
        _stmt.bindLong(_argIndex, position);
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            // Returns the number of rows whose id matched. An unknown id gives 0 and changes
            // nothing.
            final Integer _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateOrder.release(_stmt);
        }
      }
    }, completion);
  }

  @Override
  public Object delete(final String id, Continuation<? super Unit> completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            // Deleting an unknown id is a no-op. This statement alone leaves the other orders as
            // they were, so removing order 1 from 0,1,2 leaves 0,2.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, completion);
  }

  @Override
  public Flow<List<BikeSharingStationEntity>> getAsFlow() {
    // Rows come back sorted by position. Rows with equal order values have no defined relative
    // order.
    final String _sql = "SELECT * FROM bike_sharing_stations ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query runs outside a transaction. The table-name array makes Room re-run
    // call() after each committed write to bike_sharing_stations and emit a fresh list.
    return CoroutinesRoom.createFlow(db, false, new String[]{"bike_sharing_stations"}, new Callable<List<BikeSharingStationEntity>>() {
      @Override
      public List<BikeSharingStationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLatLng = CursorUtil.getColumnIndexOrThrow(_cursor, "latLng");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          // The list is presized to the cursor's row count, so it never grows while filling.
          final List<BikeSharingStationEntity> _result = new ArrayList<BikeSharingStationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BikeSharingStationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final LatLng _tmpLatLng;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLatLng);
            // Turns the stored text back into a LatLng.
            _tmpLatLng = LatLngTypeConverter.INSTANCE.toLatLnt(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpBrandId;
            // isNull is checked first so a SQL NULL becomes a Java null instead of going through
            // getString.
            if (_cursor.isNull(_cursorIndexOfBrandId)) {
              _tmpBrandId = null;
            } else {
              _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _item = new BikeSharingStationEntity(_tmpId,_tmpLatLng,_tmpName,_tmpBrandId,_tmpDescription,_tmpOrder);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object is reused for every emission, so it is released only when this
      // Callable is finalized, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<BikeSharingStationEntity> getAsFlow(final String id) {
    final String _sql = "SELECT * FROM bike_sharing_stations WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // Emits null when no row has this id. It re-emits after any write to the table, even one
    // touching other rows.
    return CoroutinesRoom.createFlow(db, false, new String[]{"bike_sharing_stations"}, new Callable<BikeSharingStationEntity>() {
      @Override
      public BikeSharingStationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLatLng = CursorUtil.getColumnIndexOrThrow(_cursor, "latLng");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final BikeSharingStationEntity _result;
          // Reads only the first row. An empty cursor yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final LatLng _tmpLatLng;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLatLng);
            _tmpLatLng = LatLngTypeConverter.INSTANCE.toLatLnt(_tmp);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpBrandId;
            if (_cursor.isNull(_cursorIndexOfBrandId)) {
              _tmpBrandId = null;
            } else {
              _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _result = new BikeSharingStationEntity(_tmpId,_tmpLatLng,_tmpName,_tmpBrandId,_tmpDescription,_tmpOrder);
          } else {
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

  @Override
  public List<BikeSharingStationEntity> get() {
    final String _sql = "SELECT * FROM bike_sharing_stations ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard for blocking queries: it checks before querying that this call is not made from
    // a suspending transaction context it disallows.
    db.assertNotSuspendingTransaction();
    // Runs on the caller's thread and blocks until the cursor is ready, so the usual Room
    // main-thread restriction applies.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatLng = CursorUtil.getColumnIndexOrThrow(_cursor, "latLng");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final List<BikeSharingStationEntity> _result = new ArrayList<BikeSharingStationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BikeSharingStationEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final LatLng _tmpLatLng;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLatLng);
        _tmpLatLng = LatLngTypeConverter.INSTANCE.toLatLnt(_tmp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpBrandId;
        if (_cursor.isNull(_cursorIndexOfBrandId)) {
          _tmpBrandId = null;
        } else {
          _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _item = new BikeSharingStationEntity(_tmpId,_tmpLatLng,_tmpName,_tmpBrandId,_tmpDescription,_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement serves one run here, so it is released at once, unlike in the Flow versions.
      _statement.release();
    }
  }

  @Override
  public BikeSharingStationEntity get(final String id) {
    final String _sql = "SELECT * FROM bike_sharing_stations WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatLng = CursorUtil.getColumnIndexOrThrow(_cursor, "latLng");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final BikeSharingStationEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final LatLng _tmpLatLng;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLatLng);
        _tmpLatLng = LatLngTypeConverter.INSTANCE.toLatLnt(_tmp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpBrandId;
        if (_cursor.isNull(_cursorIndexOfBrandId)) {
          _tmpBrandId = null;
        } else {
          _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _result = new BikeSharingStationEntity(_tmpId,_tmpLatLng,_tmpName,_tmpBrandId,_tmpDescription,_tmpOrder);
      } else {
        // An absent id returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BikeSharingStationEntity getByOrder(final int order) {
    // order is not shown to be unique here. If several rows share a value, moveToFirst returns
    // whichever one SQLite yields first.
    final String _sql = "SELECT * FROM bike_sharing_stations WHERE `order` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, order);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatLng = CursorUtil.getColumnIndexOrThrow(_cursor, "latLng");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBrandId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final BikeSharingStationEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final LatLng _tmpLatLng;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLatLng);
        _tmpLatLng = LatLngTypeConverter.INSTANCE.toLatLnt(_tmp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpBrandId;
        if (_cursor.isNull(_cursorIndexOfBrandId)) {
          _tmpBrandId = null;
        } else {
          _tmpBrandId = _cursor.getString(_cursorIndexOfBrandId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        _result = new BikeSharingStationEntity(_tmpId,_tmpLatLng,_tmpName,_tmpBrandId,_tmpDescription,_tmpOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object count(Continuation<? super Integer> completion) {
    final String _sql = "SELECT count(*) FROM bike_sharing_stations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read with no transaction. The cursor is read once and then closed.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) always yields one row, so the 0 branch only covers an unexpectedly empty
          // cursor.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run because this query is not reused.
          _statement.release();
        }
      }
    }, completion);
  }

  @Override
  public Object orderMax(Continuation<? super Integer> completion) {
    // Computes the next free position: orders 0,1,2 give 3. On an empty table max is NULL, and
    // NULL + 1 stays NULL.
    final String _sql = "SELECT max(`order`) + 1 FROM bike_sharing_stations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // An empty table therefore gives null, not 0. Callers must pick the first position
            // themselves in that case.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, completion);
  }

  // No converter instances need to be supplied to the database; LatLngTypeConverter is reached
  // through its INSTANCE object.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
