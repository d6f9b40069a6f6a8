/*
 * Implements RecentLocalityDao with Room for RecentScheduleLocality rows, each holding an id, an
 * addedAt value, a name, and a lat/lng pair. The constructor builds one adapter each for
 * insert-or-replace, delete by id and update by id. Every write method runs its adapter inside a
 * transaction that is rolled back unless the adapter returns normally. getAll reads every row
 * newest-first by addedAt and rebuilds each entity from columns found by name.
 */
package com.is.android.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.data.local.db.entities.RecentScheduleLocality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentLocalityDao_Impl extends RecentLocalityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentScheduleLocality> __insertionAdapterOfRecentScheduleLocality;

  private final EntityDeletionOrUpdateAdapter<RecentScheduleLocality> __deletionAdapterOfRecentScheduleLocality;

  private final EntityDeletionOrUpdateAdapter<RecentScheduleLocality> __updateAdapterOfRecentScheduleLocality;

  public RecentLocalityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentScheduleLocality = new EntityInsertionAdapter<RecentScheduleLocality>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, saving a locality whose id is already stored overwrites that row; a
        // newer addedAt then moves it to the top of getAll.
        return "INSERT OR REPLACE INTO `RecentScheduleLocality` (`id`,`addedAt`,`name`,`lat`,`lng`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final RecentScheduleLocality value) {
        // Nothing here is null-checked. id and name go through bindString, which rejects null, and
        // lat and lng are bound as doubles, so every write fills all five columns.
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getAddedAt());
        stmt.bindString(3, value.getName());
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLng());
      }
    };
    this.__deletionAdapterOfRecentScheduleLocality = new EntityDeletionOrUpdateAdapter<RecentScheduleLocality>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `RecentScheduleLocality` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final RecentScheduleLocality value) {
        // Deletion matches on id alone; the other fields of the passed entity are ignored.
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfRecentScheduleLocality = new EntityDeletionOrUpdateAdapter<RecentScheduleLocality>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `RecentScheduleLocality` SET `id` = ?,`addedAt` = ?,`name` = ?,`lat` = ?,`lng` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final RecentScheduleLocality value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getAddedAt());
        stmt.bindString(3, value.getName());
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLng());
        // The WHERE parameter reuses getId, so the update targets the row with the entity's own id
        // and leaves that id unchanged.
        stmt.bindString(6, value.getId());
      }
    };
  }

  @Override
  public void insert(final RecentScheduleLocality entity) {
    // Fails fast inside a suspending transaction, which this blocking write cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentScheduleLocality.insert(entity);
      // Reached only if the insert did not throw; otherwise endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends RecentScheduleLocality> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so either every locality is written or none is.
      __insertionAdapterOfRecentScheduleLocality.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentScheduleLocality entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentScheduleLocality.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends RecentScheduleLocality> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids with no row are skipped without error, and the affected-row count is discarded.
      __deletionAdapterOfRecentScheduleLocality.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentScheduleLocality entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentScheduleLocality.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends RecentScheduleLocality> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity updates at most the row with its own id; an id with no row changes nothing.
      __updateAdapterOfRecentScheduleLocality.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecentScheduleLocality> getAll() {
    // Rows with the largest addedAt come first.
    final String _sql = "SELECT * FROM RecentScheduleLocality ORDER BY addedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAt");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      // Pre-sized to the row count; an empty table returns an empty list, never null.
      final List<RecentScheduleLocality> _result = new ArrayList<RecentScheduleLocality>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentScheduleLocality _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpAddedAt;
        _tmpAddedAt = _cursor.getLong(_cursorIndexOfAddedAt);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLat;
        // lat and lng are read with getDouble, matching the bindDouble used when writing them.
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        // Arguments follow the entity constructor's positional order; lat and lng share a type, so
        // swapping them would compile but mix up the coordinates.
        _item = new RecentScheduleLocality(_tmpId,_tmpAddedAt,_tmpName,_tmpLat,_tmpLng);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping fails, so the cursor is closed and the pooled statement is returned.
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO uses no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
