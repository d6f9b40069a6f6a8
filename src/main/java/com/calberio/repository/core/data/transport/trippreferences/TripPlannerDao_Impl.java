/*
 * Stores and reads the user's trip planner in the SQLite table `trip_planner` for the DAO contract
 * declared by TripPlannerDao: write deletes the stored row and inserts the new one in a single
 * transaction, so the table holds one planner; delete empties it; read follows the row as a Flow
 * that runs the query again whenever `trip_planner` changes, emitting null while there is no row.
 * Excluded modes travel through StringListConverter as one JSON array text.
 */
package com.calberio.repository.core.data.transport.trippreferences;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calberio.repository.core.data.transport.trippreferences.model.TripPlannerEntity;
import com.calberio.repository.core.util.database.StringListConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Keeps the user's trip planner in the SQLite table trip_planner through Room. write and delete
 * share one prepared DELETE statement. write follows it with the insert inside the same
 * transaction, so readers never see an empty table or two rows between the steps. read observes
 * the table: each change to trip_planner runs the LIMIT 1 query again and emits the row, or null
 * when the table is empty. Excluded modes go through one StringListConverter instance, both when
 * bound and when read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripPlannerDao_Impl extends TripPlannerDao {
  private final RoomDatabase __db;

  private final StringListConverter __stringListConverter = new StringListConverter();

  private final EntityInsertionAdapter<TripPlannerEntity> __insertionAdapterOfTripPlannerEntity;

  // A single compiled DELETE is borrowed with acquire and handed back with release on every call.
  // That is why write and delete always release it in an outer finally.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TripPlannerDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripPlannerEntity = new EntityInsertionAdapter<TripPlannerEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL for database_id. OR REPLACE only takes effect on a key
        // clash, and write's preceding delete leaves no row to clash with.
        return "INSERT OR REPLACE INTO `trip_planner` (`database_id`,`bike_profile`,`walk_profile`,`walk_more`,`excluded_modes`,`show_accessibility`,`wheelchair_accessible`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final TripPlannerEntity value) {
        // Bind positions 1 to 7 follow the column list of the INSERT. Changing one means changing
        // the other.
        statement.bindLong(1, value.getDatabase_id());
        statement.bindString(2, value.getBike_profile());
        statement.bindString(3, value.getWalk_profile());
        // Booleans are stored as 1 or 0, and read turns any non-zero value back into true.
        statement.bindLong(4, value.getWalk_more() ? 1 : 0);
        // The list becomes one text value. read hands null to toStringList when the column is
        // NULL.
        statement.bindString(5, __stringListConverter.toString(value.getExcluded_modes()));
        statement.bindLong(6, value.getShow_accessibility() ? 1 : 0);
        statement.bindLong(7, value.getWheelchair_accessible() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM trip_planner";
      }
    };
  }

  @Override
  public Object write(final TripPlannerEntity entity, final Continuation<? super Unit> $completion) {
    // The second argument asks Room to run the callable in a transaction, off the caller's thread.
    // The coroutine suspends until the callable returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // An exception from the insert skips setTransactionSuccessful, so endTransaction rolls
            // back the delete and the old planner stays.
            __insertionAdapterOfTripPlannerEntity.insert(entity);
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
  public Object delete(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        try {
          __db.beginTransaction();
          try {
            // Emptying the table makes the read Flow emit null.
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
  public Flow<TripPlannerEntity> read() {
    // The query object is built once and reused every time the Flow runs the query again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trip_planner LIMIT 1", 0);
    // Listing trip_planner makes any write or delete on it rerun the callable and emit a new
    // value.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"trip_planner"}, new Callable<TripPlannerEntity>() {
      @Override
      public TripPlannerEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          if (!_cursor.moveToFirst()) {
            return null;
          }
          // Indexes are looked up by name, so the column order of SELECT * does not matter. A
          // missing column throws instead of misreading.
          final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "database_id");
          final int _cursorIndexOfBikeProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "bike_profile");
          final int _cursorIndexOfWalkProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "walk_profile");
          final int _cursorIndexOfWalkMore = CursorUtil.getColumnIndexOrThrow(_cursor, "walk_more");
          final int _cursorIndexOfExcludedModes = CursorUtil.getColumnIndexOrThrow(_cursor, "excluded_modes");
          final int _cursorIndexOfShowAccessibility = CursorUtil.getColumnIndexOrThrow(_cursor, "show_accessibility");
          final int _cursorIndexOfWheelchairAccessible = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelchair_accessible");
          // The arguments follow the constructor order of TripPlannerEntity: id, bike profile,
          // walk profile, walk more, excluded modes, then the two accessibility flags.
          return new TripPlannerEntity(
              _cursor.getLong(_cursorIndexOfDatabaseId),
              _cursor.getString(_cursorIndexOfBikeProfile),
              _cursor.getString(_cursorIndexOfWalkProfile),
              _cursor.getInt(_cursorIndexOfWalkMore) != 0,
              __stringListConverter.toStringList(_cursor.isNull(_cursorIndexOfExcludedModes) ? null : _cursor.getString(_cursorIndexOfExcludedModes)),
              _cursor.getInt(_cursorIndexOfShowAccessibility) != 0,
              _cursor.getInt(_cursorIndexOfWheelchairAccessible) != 0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable itself is collected, because the Flow may
        // run it any number of times before that.
        _statement.release();
      }
    });
  }

  // StringListConverter is made here, not provided by the builder, so none is required.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
