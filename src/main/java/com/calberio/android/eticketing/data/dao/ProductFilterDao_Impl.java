/*
 * Room implementation of ProductFilterDao, in the form Room's generator gives it: the catalogue
 * filters the user chose, one row per filter id in eticket_product_filters (replaced on insert).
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
import com.calberio.android.eticketing.data.entity.ProductFilterEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Insert and delete run as transactions, while findAll is a cancellable read outside one.
 */
public final class ProductFilterDao_Impl implements ProductFilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProductFilterEntity> __insertionAdapterOfProductFilterEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProductFilterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductFilterEntity = new EntityInsertionAdapter<ProductFilterEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `eticket_product_filters` (`filter_id`,`value`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ProductFilterEntity entity) {
        // Both columns are bound with bindString, so the id and the value of a filter are expected
        // to be non-null.
        statement.bindString(1, entity.getFilterId());
        statement.bindString(2, entity.getValue());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM eticket_product_filters";
      }
    };
  }

  /**
   * Each insert is its own transaction: inserting filter "a" with "1" and then with "2" leaves one
   * row whose value is "2".
   */
  @Override
  public Object insert(final ProductFilterEntity filter, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfProductFilterEntity.insert(filter);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Drops every chosen filter at once, through the shared DELETE statement acquired and released
   * around the transaction.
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
  public Object findAll(final Continuation<? super List<ProductFilterEntity>> continuation) {
    // There is no ORDER BY, so callers cannot rely on the order of the returned filters; an empty
    // table gives an empty list.
    final String _sql = "SELECT * FROM eticket_product_filters";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ProductFilterEntity>>() {
      @Override
      public List<ProductFilterEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilterId = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_id");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final List<ProductFilterEntity> _result = new ArrayList<ProductFilterEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each row becomes one entity built from its id and its value, in the order the cursor
            // returns them.
            _result.add(new ProductFilterEntity(_cursor.getString(_cursorIndexOfFilterId), _cursor.getString(_cursorIndexOfValue)));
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
