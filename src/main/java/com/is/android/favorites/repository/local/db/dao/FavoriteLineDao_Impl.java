/*
 * Stores and reads favourite lines in the SQLite table `lines` for the DAO contract declared by
 * FavoriteLineDao. Writes go through an insert adapter or shared statements, each in its own
 * transaction on the one RoomDatabase field. Reads turn every row into a new FavoriteLine by
 * column name, with the line itself kept as JSON in the data column. fetchAllLive runs the query
 * again whenever `lines` changes.
 */
package com.is.android.favorites.repository.local.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Extends the abstract FavoriteLineDao with a statement on `lines` for each abstract query. Every
 * method except fetchAllLive runs its query on the calling thread and blocks it until the query is
 * done.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteLineDao_Impl extends FavoriteLineDao {
  // Every statement and adapter below is built on this database. Each write opens its transaction
  // here, and fetchAllLive registers with its invalidation tracker.
  private final RoomDatabase __db;

  // Built once per DAO and reused by both insert and insertAll, which bind one FavoriteLine per
  // row.
  private final EntityInsertionAdapter<FavoriteLine> __insertionAdapterOfFavoriteLine;

  // A shared statement is compiled once and lent out by acquire. Each method hands it back with
  // release in a finally block, so the next call can reuse it instead of compiling it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  // The line payload goes to and from the data column as JSON.
  private final Gson __gson = new Gson();

  public FavoriteLineDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteLine = new EntityInsertionAdapter<FavoriteLine>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE: adding a line that is already a favourite rewrites its row.
        return "INSERT OR REPLACE INTO `lines` (`favoriteId`,`localId`,`label`,`order`,`data`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final FavoriteLine value) {
        // favoriteId and localId go through bindString, which does not take null, so both must be
        // set before an insert. Only label may be null.
        statement.bindString(1, value.getFavoriteId());
        statement.bindString(2, value.getLocalId());
        if (value.getLabel() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getLabel());
        }
        // The int order is widened to long for SQLite's integer column.
        statement.bindLong(4, value.getOrder());
        // Gson serialises the whole ISLine against the declared ISLine class, so __readAll can
        // rebuild it from this one column.
        statement.bindString(5, __gson.toJson(value.getData(), ISLine.class));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM lines";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM lines WHERE favoriteId = ?";
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is the new position and placeholder 2 the favoriteId.
        return "UPDATE lines SET `order` = ? WHERE favoriteId = ?";
      }
    };
  }

  // A null line (an empty server answer) writes nothing and returns -1.
  @Override
  public long insert(final FavoriteLine favoriteLine) {
    if (favoriteLine == null) {
      return -1;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row just written.
      final long _result = __insertionAdapterOfFavoriteLine.insertAndReturnId(favoriteLine);
      // Without this mark endTransaction rolls back, so an insert that throws leaves the table
      // unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<FavoriteLine> favoriteLines) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so if one row fails none of the list is kept.
      __insertionAdapterOfFavoriteLine.insert(favoriteLines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement has no placeholders, so nothing is bound before it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Number of rows removed, which is 0 for an empty table.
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

  @Override
  public void deleteById(final String favoriteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // An id with no matching row deletes nothing and raises no error.
    _stmt.bindString(1, favoriteId);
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

  // Returns the number of rows changed: 1 when the favoriteId exists, 0 when it does not.
  @Override
  public int updateOrder(final String favoriteId, final int order) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    _stmt.bindLong(1, order);
    _stmt.bindString(2, favoriteId);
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

  // The same statement as updateOrder: the offline add uses it to push every line down by one.
  @Override
  public int updateOrderValue(final String favoriteId, final int order) {
    return updateOrder(favoriteId, order);
  }

  @Override
  public LiveData<List<FavoriteLine>> fetchAllLive() {
    // `order` is quoted because ORDER is an SQL keyword. Rows come back from position 0 upward.
    final String _sql = "SELECT * FROM lines ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction. Room runs call() again off the main
    // thread each time `lines` is written while the LiveData has an active observer.
    return __db.getInvalidationTracker().createLiveData(new String[]{"lines"}, false, new Callable<List<FavoriteLine>>() {
      @Override
      @Nullable
      public List<FavoriteLine> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is collected, because every re-run
      // needs it still bound and open.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  @NonNull
  public List<FavoriteLine> fetchAll() {
    // Same query as fetchAllLive, run once on the calling thread. The cursor and then the pooled
    // query are released in finally even when mapping throws.
    final String _sql = "SELECT * FROM lines ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readAll(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Maps every row by column name; an empty table gives an empty list.
  private List<FavoriteLine> __readAll(final Cursor _cursor) {
    // Column indices are looked up by name once, before the loop, so the mapping does not depend
    // on column order. A missing column throws.
    final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
    // Sized from the row count so the list does not have to grow while rows are added.
    final List<FavoriteLine> _result = new ArrayList<FavoriteLine>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final FavoriteLine _item = new FavoriteLine();
      _item.setFavoriteId(_cursor.getString(_cursorIndexOfFavoriteId));
      _item.setLocalId(_cursor.getString(_cursorIndexOfLocalId));
      if (_cursor.isNull(_cursorIndexOfLabel)) {
        _item.setLabel(null);
      } else {
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
      }
      _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
      // data is parsed back into an ISLine by the same Gson instance that wrote it in bind.
      _item.setData(__gson.fromJson(_cursor.getString(_cursorIndexOfData), ISLine.class));
      _result.add(_item);
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
