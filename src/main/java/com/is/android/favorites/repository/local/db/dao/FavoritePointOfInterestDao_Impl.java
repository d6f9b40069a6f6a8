/*
 * Stores the user's favourite points of interest in the SQLite table points_of_interest and reads
 * them back, sorted by customOrder. Writes run as suspending calls through CoroutinesRoom.execute,
 * each inside its own transaction; deleteAndReorder and moveToOrder run the inherited logic inside
 * RoomDatabaseKt.withTransaction, so their steps commit or roll back together. Reads come as Flows
 * that re-query whenever the table changes, or as a blocking list. latLng is stored as text
 * through LatLngTypeConverter.
 */
package com.is.android.favorites.repository.local.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.favorites.repository.local.db.converter.LatLngTypeConverter;
import com.is.android.favorites.repository.local.db.entity.PointOfInterestEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements FavoritePointOfInterestDao. The suspending methods take a Continuation and return
 * Object, which is how Kotlin suspend functions look from Java, and CoroutinesRoom.execute
 * suspends the caller until the query is done.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritePointOfInterestDao_Impl extends FavoritePointOfInterestDao {
  // The database behind every statement, flow and transaction below.
  private final RoomDatabase __db;

  // Reused by add to bind one entity into the INSERT OR REPLACE statement.
  private final EntityInsertionAdapter<PointOfInterestEntity> __insertionAdapterOfPointOfInterestEntity;

  // Compiled once and lent out by acquire. delete and updateOrder hand it back with release in a
  // finally block, so later calls reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  public FavoritePointOfInterestDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPointOfInterestEntity = new EntityInsertionAdapter<PointOfInterestEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE: adding a point of interest that is already a favourite rewrites its row.
        return "INSERT OR REPLACE INTO `points_of_interest` (`poiId`,`name`,`description`,`address`,`latLng`,`subCategoryId`,`subCategoryLabel`,`categoryId`,`categoryLabel`,`customOrder`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final PointOfInterestEntity value) {
        // poiId, name, address, subCategoryId and categoryId go through bindString, which takes no
        // null, so the entity must carry all of them. Only description and the two labels may be
        // null.
        statement.bindString(1, value.getPoiId());
        statement.bindString(2, value.getName());
        if (value.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDescription());
        }
        statement.bindString(4, value.getAddress());
        // latLng is stored as text by the converter and read back by toLatLnt in __readAll, so the
        // two conversions must stay inverse of each other.
        statement.bindString(5, LatLngTypeConverter.INSTANCE.toString(value.getLatLng()));
        statement.bindString(6, value.getSubCategoryId());
        if (value.getSubCategoryLabel() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSubCategoryLabel());
        }
        statement.bindString(8, value.getCategoryId());
        if (value.getCategoryLabel() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getCategoryLabel());
        }
        // The int customOrder is widened to long for SQLite's integer column.
        statement.bindLong(10, value.getCustomOrder());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM points_of_interest WHERE poiId = ?";
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is the new position and placeholder 2 the poiId.
        return "UPDATE points_of_interest SET `customOrder` = ? WHERE poiId = ?";
      }
    };
  }

  @Override
  public Object add(final PointOfInterestEntity entity, final Continuation<? super Unit> $completion) {
    // With true, the callable runs on Room's transaction dispatcher. When it is called inside
    // withTransaction, as from deleteAndReorder, it runs within that transaction's context.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Observers of points_of_interest are notified once the transaction ends. An insert that
        // throws is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPointOfInterestEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String poiId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // Bound before the transaction opens. An unknown poiId deletes nothing.
        _stmt.bindString(1, poiId);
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
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateOrder(final String poiId, final int order, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
        _stmt.bindLong(1, order);
        _stmt.bindString(2, poiId);
        try {
          __db.beginTransaction();
          try {
            // Counts the rows changed: 1 for a stored poiId, 0 otherwise. The renumbering loops in
            // the parent class therefore pass over an unknown id without error.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateOrder.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs the inherited removal and renumbering inside one suspending transaction.
  @Override
  public Object deleteAndReorder(final String poiId, final Continuation<? super Unit> $completion) {
    // Example: with A at 0, B at 1 and C at 2, deleting B leaves get() returning A and C. C sits
    // at index 1 but holds 2, so only updateOrder(C, 1) runs, giving 0 and 1. The delete and
    // updateOrder calls inside run in this same transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> FavoritePointOfInterestDao_Impl.super.deleteAndReorder(poiId, __cont), $completion);
  }

  // Runs the inherited move inside one suspending transaction.
  @Override
  public Object moveToOrder(final String poiId, final int desiredOrder, final Continuation<? super Unit> $completion) {
    // Example: with A at 0, B at 1 and C at 2, moveToOrder(C, 0) removes C to leave [A, B],
    // inserts it at 0 to give [C, A, B], and writes 0, 1, 2. A desiredOrder of 7 is clamped to 2
    // and puts C last, while an unknown poiId returns before any write.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> FavoritePointOfInterestDao_Impl.super.moveToOrder(poiId, desiredOrder, __cont), $completion);
  }

  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    // count(*) always yields one row, so the 0 fallback below covers only a cursor with no rows.
    final String _sql = "SELECT count(*) FROM points_of_interest";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine cancel the running query. false means this
    // read opens no transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<PointOfInterestEntity>> getAsFlow() {
    final String _sql = "SELECT * FROM points_of_interest ORDER BY `customOrder`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each write to points_of_interest makes Room run call() again and emit the new sorted list.
    // The first emission comes when the flow is collected.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"points_of_interest"}, new Callable<List<PointOfInterestEntity>>() {
      @Override
      public List<PointOfInterestEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because every re-run reuses the bound
        // query.
        _statement.release();
      }
    });
  }

  // Emits null while the point of interest is not (or no longer) a favourite.
  @Override
  public Flow<PointOfInterestEntity> getAsFlow(final String poiId) {
    final String _sql = "SELECT * FROM points_of_interest WHERE poiId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // poiId is bound once here, so every re-run of this flow queries the same id.
    _statement.bindString(1, poiId);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"points_of_interest"}, new Callable<PointOfInterestEntity>() {
      @Override
      public PointOfInterestEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PointOfInterestEntity> _rows = __readAll(_cursor);
          // Only the first mapped row is used.
          return _rows.isEmpty() ? null : _rows.get(0);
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
  @NonNull
  public List<PointOfInterestEntity> get() {
    // Runs on the calling thread. When deleteAndReorder or moveToOrder call it inside their
    // transaction, it sees the rows as the preceding delete or update left them.
    final String _sql = "SELECT * FROM points_of_interest ORDER BY `customOrder`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readAll(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<PointOfInterestEntity> __readAll(final Cursor _cursor) {
    // Column indices are found by name once, before the loop. A missing column throws.
    final int _cursorIndexOfPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "poiId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
    final int _cursorIndexOfLatLng = CursorUtil.getColumnIndexOrThrow(_cursor, "latLng");
    final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryId");
    final int _cursorIndexOfSubCategoryLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryLabel");
    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
    final int _cursorIndexOfCategoryLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryLabel");
    final int _cursorIndexOfCustomOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "customOrder");
    // Sized from the row count so the list does not have to grow while rows are added.
    final List<PointOfInterestEntity> _result = new ArrayList<PointOfInterestEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // Arguments follow the entity constructor's order. description and the two labels are tested
      // with isNull, matching the null checks in bind.
      _result.add(new PointOfInterestEntity(
          _cursor.getString(_cursorIndexOfPoiId),
          _cursor.getString(_cursorIndexOfName),
          _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
          _cursor.getString(_cursorIndexOfAddress),
          LatLngTypeConverter.INSTANCE.toLatLnt(_cursor.getString(_cursorIndexOfLatLng)),
          _cursor.getString(_cursorIndexOfSubCategoryId),
          _cursor.isNull(_cursorIndexOfSubCategoryLabel) ? null : _cursor.getString(_cursorIndexOfSubCategoryLabel),
          _cursor.getString(_cursorIndexOfCategoryId),
          _cursor.isNull(_cursorIndexOfCategoryLabel) ? null : _cursor.getString(_cursorIndexOfCategoryLabel),
          _cursor.getInt(_cursorIndexOfCustomOrder)));
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
