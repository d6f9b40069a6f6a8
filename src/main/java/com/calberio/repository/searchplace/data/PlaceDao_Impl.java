/*
 * Stores the search history in the SQLite tables SearchPlace and SearchPlaceLine through Room, for
 * Kotlin coroutine callers. Saving a place deletes the lines of the same place id, then writes the
 * place (replacing a row of the same id) and its lines, all in one transaction. Reads take the
 * latest places by timestamp, then each one's lines in their saved order; the position is kept as
 * two REAL columns, latitude and longitude.
 */
package com.calberio.repository.searchplace.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calberio.maps.model.LatLng;
import com.calberio.repository.searchplace.data.model.LineEntity;
import com.calberio.repository.searchplace.data.model.PlaceEntity;
import com.calberio.repository.searchplace.data.model.PlaceWithLines;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each method runs its work through CoroutinesRoom.execute, so the suspend callers get their
 * answer from Room's executor rather than the calling thread. insert and the two deletes open
 * their own transaction and commit only after every statement has run, so a failure partway leaves
 * the tables as they were. selectLatest reads the place rows first, then issues one line query per
 * place; the join between the two tables is done here in Java, by matching each place id against
 * the lines' placeId column. The bind and get helpers handle the columns that may be NULL on the
 * way in and out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaceDao_Impl implements PlaceDao {
  // The fifteen placeholders follow the column list in order, and insert binds them by those
  // positions, so adding a column means renumbering every bind after it.
  private static final String INSERT_PLACE = "INSERT OR REPLACE INTO `SearchPlace` (`id`,`gisId`,`name`,`city`,`postalCode`,`latitude`,`longitude`,`type`,`rawType`,`modes`,`subCategoryId`,`inseeCode`,`timestamp`,`brandId`,`linkedPoiId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  private static final String INSERT_LINE = "INSERT OR REPLACE INTO `SearchPlaceLine` (`placeId`,`id`,`operatorId`,`sName`,`lName`,`mode`,`color`,`textColor`,`imageName`,`imageTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  public PlaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Nullable fields go through here to be stored as SQL NULL. Fields that are never null are bound
  // directly with bindString.
  private static void bind(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Returns null for a NULL cell. It throws IllegalArgumentException if the column is missing from
  // the result set, for example after a schema change.
  private static String get(Cursor cursor, String column) {
    final int index = cursor.getColumnIndexOrThrow(column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  // Shared by both deletes. A null arg binds nothing, so it suits only SQL that has no
  // placeholder, as in deleteAll.
  private Object write(final String sql, final String arg, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
      if (arg != null) {
        _stmt.bindString(1, arg);
      }
      // If executeUpdateDelete throws, endTransaction runs without setTransactionSuccessful and
      // rolls the change back.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, continuation);
  }

  @Override
  public Object insert(final PlaceWithLines place, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, () -> {
      final PlaceEntity p = place.getPlace();
      __db.beginTransaction();
      try {
        // The old lines are removed first because the place row's INSERT OR REPLACE does not
        // remove lines that a newer save of the same place no longer lists.
        final SupportSQLiteStatement _delete = __db.compileStatement("DELETE FROM SearchPlaceLine WHERE placeId = ?");
        _delete.bindString(1, p.getId());
        _delete.executeUpdateDelete();
        final SupportSQLiteStatement _place = __db.compileStatement(INSERT_PLACE);
        _place.bindString(1, p.getId());
        bind(_place, 2, p.getGisId());
        _place.bindString(3, p.getName());
        bind(_place, 4, p.getCity());
        bind(_place, 5, p.getPostalCode());
        // The position is split into the latitude and longitude REAL columns; selectLatest
        // rebuilds the LatLng from them.
        _place.bindDouble(6, p.getLatLng().getLatitude());
        _place.bindDouble(7, p.getLatLng().getLongitude());
        _place.bindString(8, p.getType());
        _place.bindString(9, p.getRawType());
        _place.bindString(10, p.getModes());
        bind(_place, 11, p.getSubCategoryId());
        bind(_place, 12, p.getInseeCode());
        _place.bindLong(13, p.getTimestamp());
        bind(_place, 14, p.getBrandId());
        bind(_place, 15, p.getLinkedPoiId());
        _place.executeInsert();
        final SupportSQLiteStatement _line = __db.compileStatement(INSERT_LINE);
        for (LineEntity l : place.getLines()) {
          // One statement is reused for every line. Clearing it stops a NULL or value from the
          // previous line carrying over.
          _line.clearBindings();
          // The placeId comes from the place, not from the LineEntity, so lines built with an
          // empty placeId are still linked to it.
          _line.bindString(1, p.getId());
          _line.bindString(2, l.getId());
          _line.bindString(3, l.getOperatorId());
          _line.bindString(4, l.getSName());
          bind(_line, 5, l.getLName());
          _line.bindString(6, l.getMode());
          _line.bindString(7, l.getColor());
          bind(_line, 8, l.getTextColor());
          bind(_line, 9, l.getImageName());
          bind(_line, 10, l.getImageTimestamp());
          _line.executeInsert();
        }
        __db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        __db.endTransaction();
      }
    }, continuation);
  }

  @Override
  public Object selectLatest(final int limit, final Continuation<? super List<PlaceWithLines>> continuation) {
    return CoroutinesRoom.execute(__db, true, DBUtil.createCancellationSignal(), () -> {
      // The newest places come first. With limit 10, this query runs once and the line query runs
      // up to ten more times.
      final RoomSQLiteQuery _places = RoomSQLiteQuery.acquire("SELECT * FROM SearchPlace ORDER BY timestamp DESC LIMIT ?", 1);
      _places.bindLong(1, limit);
      final List<PlaceEntity> places = new ArrayList<PlaceEntity>();
      final Cursor _cursor = DBUtil.query(__db, _places, false, null);
      try {
        while (_cursor.moveToNext()) {
          places.add(new PlaceEntity(get(_cursor, "id"), get(_cursor, "gisId"), get(_cursor, "name"),
              get(_cursor, "city"), get(_cursor, "postalCode"),
              new LatLng(_cursor.getDouble(_cursor.getColumnIndexOrThrow("latitude")),
                  _cursor.getDouble(_cursor.getColumnIndexOrThrow("longitude"))),
              get(_cursor, "type"), get(_cursor, "rawType"), get(_cursor, "modes"), get(_cursor, "subCategoryId"),
              get(_cursor, "inseeCode"), _cursor.getLong(_cursor.getColumnIndexOrThrow("timestamp")),
              get(_cursor, "brandId"), get(_cursor, "linkedPoiId")));
        }
      } finally {
        // The cursor and the pooled query are freed even if building a PlaceEntity throws.
        _cursor.close();
        _places.release();
      }
      final List<PlaceWithLines> _result = new ArrayList<PlaceWithLines>(places.size());
      for (PlaceEntity p : places) {
        // Ordering by rowid returns the lines in the order the insert loop wrote them, which is
        // their list order.
        final RoomSQLiteQuery _lines = RoomSQLiteQuery.acquire("SELECT * FROM SearchPlaceLine WHERE placeId = ? ORDER BY rowid", 1);
        _lines.bindString(1, p.getId());
        final List<LineEntity> lines = new ArrayList<LineEntity>();
        final Cursor _lc = DBUtil.query(__db, _lines, false, null);
        try {
          while (_lc.moveToNext()) {
            lines.add(new LineEntity(get(_lc, "placeId"), get(_lc, "id"), get(_lc, "operatorId"), get(_lc, "sName"),
                get(_lc, "lName"), get(_lc, "mode"), get(_lc, "color"), get(_lc, "textColor"),
                get(_lc, "imageName"), get(_lc, "imageTimestamp")));
          }
        } finally {
          _lc.close();
          _lines.release();
        }
        _result.add(new PlaceWithLines(p, lines));
      }
      return _result;
    }, continuation);
  }

  @Override
  public Object deleteById(final String id, final Continuation<? super Unit> continuation) {
    // The id fills the single placeholder; only the SearchPlace row is targeted here.
    return write("DELETE FROM SearchPlace WHERE id = ?", id, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    // With no placeholder this clears every saved place.
    return write("DELETE FROM SearchPlace", null, continuation);
  }
}
