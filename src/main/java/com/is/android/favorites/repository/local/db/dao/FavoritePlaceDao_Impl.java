/*
 * Stores and reads favourite places in the SQLite table `places` for the DAO contract declared by
 * FavoritePlaceDao. Writes go through insert, update and delete adapters or shared statements, and
 * each write runs in its own transaction on the one RoomDatabase field. Reads turn every row into
 * a new FavoritePlace by column name. EnumTypeConverter maps type and picto to and from text, and
 * ISPlaceTypeConverter maps the data column to and from JSON. Some reads return the rows once;
 * others return LiveData or a Flow, which run the query again whenever `places` changes.
 * updateData and reorder run inherited logic from FavoritePlaceDao inside one transaction, so that
 * logic's DAO calls commit or roll back together.
 */
package com.is.android.favorites.repository.local.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.favorites.repository.local.db.converter.EnumTypeConverter;
import com.is.android.favorites.repository.local.db.converter.ISPlaceTypeConverter;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every query method builds FavoritePlace rows the same way, so a change to the `places` columns
 * must be made in the insert binder, the update binder and all seven row-mapping blocks together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritePlaceDao_Impl extends FavoritePlaceDao {
  // The one database that every adapter, shared statement, transaction and invalidation observer
  // in this class uses.
  private final RoomDatabase __db;

  // Built once in the constructor and reused on every insert; it prepares the INSERT OR REPLACE
  // statement and binds one FavoritePlace per execution.
  private final EntityInsertionAdapter<FavoritePlace> __insertionAdapterOfFavoritePlace;

  // Deletes by entity: only the favoriteId of the object passed in matters, so its other fields
  // may differ from the stored row.
  private final EntityDeletionOrUpdateAdapter<FavoritePlace> __deletionAdapterOfFavoritePlace;

  // Rewrites every column of the row whose favoriteId matches the entity passed in.
  private final EntityDeletionOrUpdateAdapter<FavoritePlace> __updateAdapterOfFavoritePlace;

  // The four shared statements are each compiled once and handed out by acquire(); every caller
  // must give the statement back with release() when it is done, which the methods below do in
  // finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  private final SharedSQLiteStatement __preparedStmtOfReorderAfterDeletion;

  // Only sets up statement factories; no SQL runs here, and each query string is compiled the
  // first time its adapter or statement is used.
  public FavoritePlaceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoritePlace = new EntityInsertionAdapter<FavoritePlace>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means that when a new row breaks a uniqueness constraint on the table, SQLite
        // deletes the old row and stores the new one, so inserting a favourite that already exists
        // replaces it instead of failing.
        return "INSERT OR REPLACE INTO `places` (`type`,`picto`,`linkedPoiId`,`linkedPoiSubCategory`,`canBeDeleted`,`favoriteId`,`localId`,`label`,`order`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final FavoritePlace value) {
        // Placeholders are numbered from 1 in the column order of the INSERT list. Type and picto
        // are stored as the text EnumTypeConverter.toString gives, and the read methods turn that
        // text back with toISPlace and toFavoriteIcon.
        statement.bindString(1, EnumTypeConverter.toString(value.getType()));
        statement.bindString(2, EnumTypeConverter.toString(value.getPicto()));
        // linkedPoiId, linkedPoiSubCategory and label are the only fields bound as SQL NULL when
        // null; all other text fields always go through bindString.
        if (value.getLinkedPoiId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getLinkedPoiId());
        }
        if (value.getLinkedPoiSubCategory() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLinkedPoiSubCategory());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers treat any
        // nonzero value as true.
        final int _tmp = value.isCanBeDeleted() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindString(6, value.getFavoriteId());
        statement.bindString(7, value.getLocalId());
        if (value.getLabel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getLabel());
        }
        // order is bound as a long from an int, so it keeps its exact value.
        statement.bindLong(9, value.getOrder());
        // The whole data object is stored as one JSON string. hasSamePoi searches this text
        // directly, so anything that changes the JSON shape also changes what that search finds.
        statement.bindString(10, ISPlaceTypeConverter.toJsonISPlace(value.getData()));
      }
    };
    this.__deletionAdapterOfFavoritePlace = new EntityDeletionOrUpdateAdapter<FavoritePlace>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on favoriteId alone, so delete(place) removes every row with that id, whatever
        // the other fields of place hold.
        return "DELETE FROM `places` WHERE `favoriteId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final FavoritePlace value) {
        // Only one placeholder, so only getFavoriteId is read from the entity.
        statement.bindString(1, value.getFavoriteId());
      }
    };
    this.__updateAdapterOfFavoritePlace = new EntityDeletionOrUpdateAdapter<FavoritePlace>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET list repeats every column, including favoriteId, and OR REPLACE settles any
        // uniqueness conflict the new values cause by removing the row that conflicts. If no row
        // has the given favoriteId, nothing changes and no row is added.
        return "UPDATE OR REPLACE `places` SET `type` = ?,`picto` = ?,`linkedPoiId` = ?,`linkedPoiSubCategory` = ?,`canBeDeleted` = ?,`favoriteId` = ?,`localId` = ?,`label` = ?,`order` = ?,`data` = ? WHERE `favoriteId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final FavoritePlace value) {
        // Placeholders 1 to 10 bind the same way as the insert binder, so the two must be kept in
        // step.
        statement.bindString(1, EnumTypeConverter.toString(value.getType()));
        statement.bindString(2, EnumTypeConverter.toString(value.getPicto()));
        if (value.getLinkedPoiId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getLinkedPoiId());
        }
        if (value.getLinkedPoiSubCategory() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLinkedPoiSubCategory());
        }
        final int _tmp = value.isCanBeDeleted() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindString(6, value.getFavoriteId());
        statement.bindString(7, value.getLocalId());
        if (value.getLabel() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getLabel());
        }
        statement.bindLong(9, value.getOrder());
        statement.bindString(10, ISPlaceTypeConverter.toJsonISPlace(value.getData()));
        // The eleventh placeholder is the WHERE key, so favoriteId is bound twice: once as the new
        // value and once to find the row.
        statement.bindString(11, value.getFavoriteId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause: this empties the whole table in one statement.
        final String _query = "DELETE FROM places";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same effect as the deletion adapter, but takes the id directly, with no entity to build.
        final String _query = "DELETE FROM places WHERE favoriteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // order is quoted with backticks because ORDER is an SQL keyword; without them the
        // statement does not parse.
        final String _query = "UPDATE places SET `order` = ? WHERE favoriteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfReorderAfterDeletion = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Moves every row at or after the given position back by one, closing the gap left by a
        // deleted row.
        final String _query = "UPDATE places SET `order` = `order` - 1 WHERE `order` >= ?";
        return _query;
      }
    };
  }

  // Runs a single insert in its own transaction and returns the SQLite rowid that
  // insertAndReturnId gives for the new row.
  @Override
  public long insert(final FavoritePlace favoritePlace) {
    // Blocks the call if it is made from inside a coroutine transaction started with
    // withTransaction, where a blocking transaction on this thread would conflict with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, a conflicting row is removed and the returned id is the rowid of the row
      // just written.
      final long _result = __insertionAdapterOfFavoritePlace.insertAndReturnId(favoritePlace);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; if the insert threw,
      // everything in this transaction is rolled back.
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so either every place is written or, if one fails,
  // none are. An empty list commits an empty transaction.
  @Override
  public void insertAll(final List<FavoritePlace> favoritePlaces) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoritePlace.insert(favoritePlaces);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with the entity's favoriteId; no error if it does not exist. The order values
  // of the remaining rows are left as they are, and closing the gap is reorderAfterDeletion's job.
  @Override
  public void delete(final FavoritePlace favoritePlace) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoritePlace.handle(favoritePlace);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates one row, matched by favoriteId, in its own transaction.
  @Override
  public void update(final FavoritePlace favoritePlace) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoritePlace.handle(favoritePlace);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies one UPDATE per list element inside a single transaction, so a failure part way through
  // rolls back the ones already applied.
  @Override
  public void updateAll(final List<FavoritePlace> favoritePlaces) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoritePlace.handleMultiple(favoritePlaces);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Opens a blocking transaction around the inherited updateData. The DAO calls inside it open
  // nested transactions that join this one, so the whole batch commits only when
  // setTransactionSuccessful below is reached.
  @Override
  public void updateData(final List<FavoritePlace> favorites) {
    __db.beginTransaction();
    try {
      FavoritePlaceDao_Impl.super.updateData(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited reorder logic inside a suspending transaction.
  @Override
  public Object reorder(final String fromFavoriteId, final int fromOrder,
      final Continuation<? super Unit> $completion) {
    // withTransaction hands the inherited suspend reorder a continuation for the transaction's
    // coroutine, and passes its result or exception back through $completion. If it throws, every
    // change it made in the transaction is rolled back.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> FavoritePlaceDao_Impl.super.reorder(fromFavoriteId, fromOrder, __cont), $completion);
  }

  // Returns how many rows were removed, for example 3 when the table held three places, and 0 when
  // it was already empty.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared holder before the transaction opens, and the outer
    // finally gives it back even if the delete or the commit fails.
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

  // Deletes by id and reports nothing; if no row matches, the call does nothing.
  @Override
  public void deleteById(final String favoriteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the try, so a later caller never sees it: acquire() hands the
    // statement out to one user at a time until release.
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

  // Sets one row's position and returns the number of rows changed: 1 when the favoriteId exists
  // and 0 when it does not.
  @Override
  public int updateOrder(final String favoriteId, final int order) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    int _argIndex = 1;
    // Arguments are bound in placeholder order: the new order goes first, into the SET clause, and
    // the id second, into the WHERE clause.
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

  // Call this after the row has been deleted, with the order value it had. For example, with
  // orders 0,1,2,3 and the row at 1 deleted, passing 1 turns 2 and 3 into 1 and 2. If the row at 1
  // were still there, it too would become 0 and clash with the row already at 0.
  @Override
  public void reorderAfterDeletion(final int order) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfReorderAfterDeletion.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, order);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfReorderAfterDeletion.release(_stmt);
    }
  }

  // Returns LiveData that runs the query again on a background thread each time the `places` table
  // is invalidated, so every insert, update or delete above pushes a fresh list to active
  // observers.
  @Override
  public LiveData<List<FavoritePlace>> fetchAllLive() {
    // Rows come back sorted by their stored position. Rows with equal order values have no fixed
    // order between them.
    final String _sql = "SELECT * FROM places ORDER BY `order`";
    // Zero arguments. This one query object is kept for the life of the LiveData and run again on
    // every refresh, so it is released in finalize and not after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the query is not run inside a transaction. The table list names the
    // tables whose changes trigger a new run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"places"}, false, new Callable<List<FavoritePlace>>() {
      @Override
      @Nullable
      public List<FavoritePlace> call() throws Exception {
        // Each run opens a fresh cursor and closes it in finally, so no cursor outlives one
        // refresh.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so the mapping does not depend on the column
          // order of SELECT *. A missing column makes getColumnIndexOrThrow throw, which stops the
          // query.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPicto = CursorUtil.getColumnIndexOrThrow(_cursor, "picto");
          final int _cursorIndexOfLinkedPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiId");
          final int _cursorIndexOfLinkedPoiSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiSubCategory");
          final int _cursorIndexOfCanBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeDeleted");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // Sized from the row count; an empty table gives an empty list, never null.
          final List<FavoritePlace> _result = new ArrayList<FavoritePlace>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoritePlace _item;
            _item = new FavoritePlace();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            // The stored text is turned back into the enum by the converter; what it does with
            // text it does not recognise is up to that converter.
            _item.setType(EnumTypeConverter.toISPlace(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
            _item.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLinkedPoiId);
            }
            _item.setLinkedPoiId(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiSubCategory)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLinkedPoiSubCategory);
            }
            _item.setLinkedPoiSubCategory(_tmp_3);
            final boolean _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfCanBeDeleted);
            // Any nonzero stored value reads as true, matching the 1 or 0 the binders write.
            _tmp_4 = _tmp_5 != 0;
            _item.setCanBeDeleted(_tmp_4);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteId);
            _item.setFavoriteId(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfLocalId);
            _item.setLocalId(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
            }
            _item.setLabel(_tmp_8);
            _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfData);
            // The JSON written by toJsonISPlace is parsed back into the data object here.
            _item.setData(ISPlaceTypeConverter.toISPlace(_tmp_9));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing the query here gives it back to the RoomSQLiteQuery pool only once the callable
      // is garbage-collected, because the LiveData may run it many times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The Flow counterpart of fetchAllLive: CoroutinesRoom.createFlow emits the sorted list on
  // collection and again after each change to `places`, using the same row mapping.
  @Override
  public Flow<List<FavoritePlace>> fetchAllFlow() {
    final String _sql = "SELECT * FROM places ORDER BY `order`";
    // As with the LiveData version, one query object serves every emission and is released only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"places"}, new Callable<List<FavoritePlace>>() {
      @Override
      @Nullable
      public List<FavoritePlace> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPicto = CursorUtil.getColumnIndexOrThrow(_cursor, "picto");
          final int _cursorIndexOfLinkedPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiId");
          final int _cursorIndexOfLinkedPoiSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiSubCategory");
          final int _cursorIndexOfCanBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeDeleted");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<FavoritePlace> _result = new ArrayList<FavoritePlace>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FavoritePlace _item;
            _item = new FavoritePlace();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _item.setType(EnumTypeConverter.toISPlace(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
            _item.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLinkedPoiId);
            }
            _item.setLinkedPoiId(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiSubCategory)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLinkedPoiSubCategory);
            }
            _item.setLinkedPoiSubCategory(_tmp_3);
            final boolean _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfCanBeDeleted);
            _tmp_4 = _tmp_5 != 0;
            _item.setCanBeDeleted(_tmp_4);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteId);
            _item.setFavoriteId(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfLocalId);
            _item.setLocalId(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
            }
            _item.setLabel(_tmp_8);
            _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfData);
            _item.setData(ISPlaceTypeConverter.toISPlace(_tmp_9));
            _result.add(_item);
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

  // Watches one place by id and emits null while no row has that id, and again if the row is later
  // deleted.
  @Override
  public LiveData<FavoritePlace> fetchByIdLive(final String favoriteId) {
    final String _sql = "SELECT * FROM places WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and favoriteId = NULL is never true in SQL, so the LiveData then
    // always holds null.
    if (favoriteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, favoriteId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"places"}, false, new Callable<FavoritePlace>() {
      @Override
      @Nullable
      public FavoritePlace call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPicto = CursorUtil.getColumnIndexOrThrow(_cursor, "picto");
          final int _cursorIndexOfLinkedPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiId");
          final int _cursorIndexOfLinkedPoiSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiSubCategory");
          final int _cursorIndexOfCanBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeDeleted");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final FavoritePlace _result;
          // moveToFirst reads only the first matching row; any further rows with the same id are
          // ignored.
          if (_cursor.moveToFirst()) {
            _result = new FavoritePlace();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _result.setType(EnumTypeConverter.toISPlace(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
            _result.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLinkedPoiId);
            }
            _result.setLinkedPoiId(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiSubCategory)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLinkedPoiSubCategory);
            }
            _result.setLinkedPoiSubCategory(_tmp_3);
            final boolean _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfCanBeDeleted);
            _tmp_4 = _tmp_5 != 0;
            _result.setCanBeDeleted(_tmp_4);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteId);
            _result.setFavoriteId(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfLocalId);
            _result.setLocalId(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
            }
            _result.setLabel(_tmp_8);
            _result.setOrder(_cursor.getInt(_cursorIndexOfOrder));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfData);
            _result.setData(ISPlaceTypeConverter.toISPlace(_tmp_9));
          } else {
            // An empty result maps to null, not to an empty FavoritePlace, so observers must check
            // for null.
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

  // Blocking, one-time read of every place sorted by order; it must not run on the main thread,
  // because Room rejects main-thread queries unless the database allows them.
  @Override
  @NonNull
  public List<FavoritePlace> fetchAll() {
    final String _sql = "SELECT * FROM places ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The assertion comes after acquiring the query but before it runs, so a failed assertion
    // never opens a cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPicto = CursorUtil.getColumnIndexOrThrow(_cursor, "picto");
      final int _cursorIndexOfLinkedPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiId");
      final int _cursorIndexOfLinkedPoiSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiSubCategory");
      final int _cursorIndexOfCanBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeDeleted");
      final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final List<FavoritePlace> _result = new ArrayList<FavoritePlace>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoritePlace _item;
        _item = new FavoritePlace();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _item.setType(EnumTypeConverter.toISPlace(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
        _item.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLinkedPoiId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLinkedPoiId);
        }
        _item.setLinkedPoiId(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLinkedPoiSubCategory)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfLinkedPoiSubCategory);
        }
        _item.setLinkedPoiSubCategory(_tmp_3);
        final boolean _tmp_4;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanBeDeleted);
        _tmp_4 = _tmp_5 != 0;
        _item.setCanBeDeleted(_tmp_4);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteId);
        _item.setFavoriteId(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLocalId);
        _item.setLocalId(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.setLabel(_tmp_8);
        _item.setOrder(_cursor.getInt(_cursorIndexOfOrder));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfData);
        _item.setData(ISPlaceTypeConverter.toISPlace(_tmp_9));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and then releases the query, so the pooled query object can be reused at
      // once; this one-time read never needs it again.
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking lookup by id; returns null when no row matches or when favoriteId is null.
  @Override
  @Nullable
  public FavoritePlace fetchById(final String favoriteId) {
    final String _sql = "SELECT * FROM places WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (favoriteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, favoriteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPicto = CursorUtil.getColumnIndexOrThrow(_cursor, "picto");
      final int _cursorIndexOfLinkedPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiId");
      final int _cursorIndexOfLinkedPoiSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiSubCategory");
      final int _cursorIndexOfCanBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeDeleted");
      final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final FavoritePlace _result;
      // Only the first row is mapped; the rest of the cursor is never read.
      if (_cursor.moveToFirst()) {
        _result = new FavoritePlace();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _result.setType(EnumTypeConverter.toISPlace(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
        _result.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLinkedPoiId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLinkedPoiId);
        }
        _result.setLinkedPoiId(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLinkedPoiSubCategory)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfLinkedPoiSubCategory);
        }
        _result.setLinkedPoiSubCategory(_tmp_3);
        final boolean _tmp_4;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanBeDeleted);
        _tmp_4 = _tmp_5 != 0;
        _result.setCanBeDeleted(_tmp_4);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteId);
        _result.setFavoriteId(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLocalId);
        _result.setLocalId(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
        }
        _result.setLabel(_tmp_8);
        _result.setOrder(_cursor.getInt(_cursorIndexOfOrder));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfData);
        _result.setData(ISPlaceTypeConverter.toISPlace(_tmp_9));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the place stored at the given position, or null if none. If several rows share that
  // order value, for example after reorderAfterDeletion was called before the delete, only
  // whichever one SQLite returns first comes back.
  @Override
  public FavoritePlace fetchByOrder(final int order) {
    // order is compared as an integer. Positions the code above writes are whole numbers, and
    // reorderAfterDeletion can make them negative.
    final String _sql = "SELECT * FROM places WHERE `order` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, order);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPicto = CursorUtil.getColumnIndexOrThrow(_cursor, "picto");
      final int _cursorIndexOfLinkedPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiId");
      final int _cursorIndexOfLinkedPoiSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiSubCategory");
      final int _cursorIndexOfCanBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeDeleted");
      final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final FavoritePlace _result;
      if (_cursor.moveToFirst()) {
        _result = new FavoritePlace();
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfType);
        _result.setType(EnumTypeConverter.toISPlace(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
        _result.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLinkedPoiId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLinkedPoiId);
        }
        _result.setLinkedPoiId(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLinkedPoiSubCategory)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfLinkedPoiSubCategory);
        }
        _result.setLinkedPoiSubCategory(_tmp_3);
        final boolean _tmp_4;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanBeDeleted);
        _tmp_4 = _tmp_5 != 0;
        _result.setCanBeDeleted(_tmp_4);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteId);
        _result.setFavoriteId(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLocalId);
        _result.setLocalId(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
        }
        _result.setLabel(_tmp_8);
        _result.setOrder(_cursor.getInt(_cursorIndexOfOrder));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfData);
        _result.setData(ISPlaceTypeConverter.toISPlace(_tmp_9));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows whose label equals label or whose picto equals picto. A row that matches both is
  // counted once, for example 2 when one row has the same label and another the same icon. picto
  // must be given in the same text form EnumTypeConverter.toString stores.
  @Override
  @NonNull
  public int countPlacesWithSameNameOrIcon(final String label, final String picto) {
    final String _sql = "SELECT count(*) FROM places WHERE label = ? OR picto = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null label binds NULL, and label = NULL is never true, so with a null label only picto
    // matches are counted.
    if (label == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, label);
    }
    _argIndex = 2;
    if (picto == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, picto);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row; the 0 fallback only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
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

  // Returns how many rows have this id, 0 when there are none, rather than a boolean; callers
  // compare it with 0. A null id always gives 0.
  @Override
  @NonNull
  public int exists(final String favoriteId) {
    final String _sql = "SELECT count(*) FROM places WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (favoriteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, favoriteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  // Counts places whose serialized data contains the given POI id.
  @Override
  @NonNull
  public int hasSamePoi(final String poiId) {
    // The pattern wraps the argument in %, so it matches the id anywhere inside the JSON text, not
    // only in a field of its own; SQLite's LIKE also ignores ASCII letter case here.
    final String _sql = "SELECT count(*) FROM places WHERE data LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null poiId the concatenation '%' || NULL || '%' is NULL, LIKE NULL is never true, and
    // the count is 0.
    if (poiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, poiId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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

  // Suspending total of all places. CoroutinesRoom.execute runs the callable off the caller's
  // thread and resumes $completion with the result.
  @Override
  @NonNull
  public Object count(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT count(*) FROM places";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets Room stop the running query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // Each call acquires a new query object and runs the callable once, so it is released
          // right after the cursor closes.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Suspending count of places whose stored picto text is STAR, the form
  // EnumTypeConverter.toString would need to write for this to match. Runs off the calling thread
  // like count.
  @Override
  public Object countStarFavorites(final Continuation<? super Integer> $completion) {
    // The value is written into the SQL as a fixed constant, so no argument is bound and the query
    // object is created with zero arguments.
    final String _sql = "SELECT count(*) FROM places WHERE picto = \"STAR\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Flow of the place linked to one POI id; emits null while no row links to it and a new value
  // after each change to `places`.
  @Override
  public Flow<FavoritePlace> fetchByPoiId(final String poiId) {
    final String _sql = "SELECT * FROM places WHERE linkedPoiId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // poiId is always bound with bindString; unlike the other id lookups, this method has no null
    // branch.
    _statement.bindString(_argIndex, poiId);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"places"}, new Callable<FavoritePlace>() {
      @Override
      @Nullable
      public FavoritePlace call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPicto = CursorUtil.getColumnIndexOrThrow(_cursor, "picto");
          final int _cursorIndexOfLinkedPoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiId");
          final int _cursorIndexOfLinkedPoiSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedPoiSubCategory");
          final int _cursorIndexOfCanBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeDeleted");
          final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final FavoritePlace _result;
          // If several places link to the same POI, only the first row SQLite returns is emitted.
          if (_cursor.moveToFirst()) {
            _result = new FavoritePlace();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _result.setType(EnumTypeConverter.toISPlace(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
            _result.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLinkedPoiId);
            }
            _result.setLinkedPoiId(_tmp_2);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLinkedPoiSubCategory)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLinkedPoiSubCategory);
            }
            _result.setLinkedPoiSubCategory(_tmp_3);
            final boolean _tmp_4;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfCanBeDeleted);
            _tmp_4 = _tmp_5 != 0;
            _result.setCanBeDeleted(_tmp_4);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfFavoriteId);
            _result.setFavoriteId(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfLocalId);
            _result.setLocalId(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfLabel);
            }
            _result.setLabel(_tmp_8);
            _result.setOrder(_cursor.getInt(_cursorIndexOfOrder));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfData);
            _result.setData(ISPlaceTypeConverter.toISPlace(_tmp_9));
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

  // Returns no converter classes to register: EnumTypeConverter and ISPlaceTypeConverter are only
  // called through static methods here, so no instances of them have to be supplied.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
