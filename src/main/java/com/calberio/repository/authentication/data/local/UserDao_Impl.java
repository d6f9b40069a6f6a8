/*
 * Stores and reads the authentication data in SQLite for the DAO contract declared by UserDao:
 * the signed-in user in `user` (saveUser empties the table before inserting, so one user is kept
 * at most), the user's vehicles in `user_vehicles` and the transit passes in
 * `user_transit_passes` (one row per pass id, replaced on each save). Every write is a suspending
 * call in its own transaction; the Flows run their query again whenever their table changes.
 */
package com.calberio.repository.authentication.data.local;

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
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl extends UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  private final EntityInsertionAdapter<UserVehicleEntity> __insertionAdapterOfUserVehicleEntity;

  private final EntityInsertionAdapter<UserTransitPassEntity> __insertionAdapterOfUserTransitPassEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVehicle;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVehicles;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTransitPasses;

  // Builds the three insertion adapters and the four shared delete statements once per DAO. Each
  // write below reuses them against the same database.
  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE alone would keep users with different ids side by side. The single-row rule
        // comes from saveUser deleting the table first.
        return "INSERT OR REPLACE INTO `user` (`id`,`email`,`firstName`,`lastName`,`phone`,`birthdate`,`imageUrl`,`address`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final UserEntity value) {
        // bindString is used only for columns the entity always fills (id and email). The nullable
        // text columns go through __bindNullable. Indexes start at 1 and follow the column order
        // of the INSERT.
        statement.bindString(1, value.getId());
        statement.bindString(2, value.getEmail());
        __bindNullable(statement, 3, value.getFirstName());
        __bindNullable(statement, 4, value.getLastName());
        __bindNullable(statement, 5, value.getPhone());
        __bindNullable(statement, 6, value.getBirthdate());
        __bindNullable(statement, 7, value.getImageUrl());
        __bindNullable(statement, 8, value.getAddress());
      }
    };
    this.__insertionAdapterOfUserVehicleEntity = new EntityInsertionAdapter<UserVehicleEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE: id is the key, so a changed vehicle replaces its earlier row.
        return "INSERT OR REPLACE INTO `user_vehicles` (`id`,`brand`,`model`,`color`,`licensePlate`,`seats`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final UserVehicleEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getBrand());
        statement.bindString(3, value.getModel());
        __bindNullable(statement, 4, value.getColor());
        __bindNullable(statement, 5, value.getLicensePlate());
        // Seats is an integer column, bound as a long and read back with getInt in
        // observeVehicles.
        statement.bindLong(6, value.getSeats());
      }
    };
    this.__insertionAdapterOfUserTransitPassEntity = new EntityInsertionAdapter<UserTransitPassEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_transit_passes` (`passId`,`enabled`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final UserTransitPassEntity value) {
        statement.bindString(1, value.getPassId());
        // SQLite has no boolean type, so enabled is stored as 1 or 0. enabledTransitPassIds
        // selects on enabled = 1 to match.
        statement.bindLong(2, value.getEnabled() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user";
      }
    };
    this.__preparedStmtOfDeleteVehicle = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_vehicles WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteVehicles = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_vehicles";
      }
    };
    this.__preparedStmtOfDeleteTransitPasses = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_transit_passes";
      }
    };
  }

  @Override
  public Object saveUser(final UserEntity user, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The delete statement is taken before the transaction and released in the finally below,
        // so it returns to its pool even if the insert throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
        __db.beginTransaction();
        try {
          // If the insert fails, endTransaction runs without setTransactionSuccessful and rolls
          // the delete back. The previously kept user then stays in place rather than leaving the
          // table empty.
          _stmt.executeUpdateDelete();
          __insertionAdapterOfUserEntity.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteUser.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteUser(final Continuation<? super Unit> $completion) {
    // A null id means nothing is bound, since DELETE FROM user has no placeholder.
    return __update(__preparedStmtOfDeleteUser, null, $completion);
  }

  @Override
  public Object saveVehicle(final UserVehicleEntity vehicle, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserVehicleEntity.insert(vehicle);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteVehicle(final long id, final Continuation<? super Unit> $completion) {
    // The id is bound at the single placeholder. deleteVehicle(42) runs DELETE FROM user_vehicles
    // WHERE id = 42, and an id with no row deletes nothing without any error.
    return __update(__preparedStmtOfDeleteVehicle, id, $completion);
  }

  @Override
  public Object deleteVehicles(final Continuation<? super Unit> $completion) {
    return __update(__preparedStmtOfDeleteVehicles, null, $completion);
  }

  @Override
  public Object saveTransitPass(final UserTransitPassEntity pass, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserTransitPassEntity.insert(pass);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteTransitPasses(final Continuation<? super Unit> $completion) {
    return __update(__preparedStmtOfDeleteTransitPasses, null, $completion);
  }

  @Override
  public Object enabledTransitPassIds(final Continuation<? super List<String>> $completion) {
    // Zero arguments are bound. ORDER BY passId sorts as text, so "A10" comes before "A2". With no
    // passes switched on, the result is an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT passId FROM user_transit_passes WHERE enabled = 1 ORDER BY passId", 0);
    // The signal lets cancelling the calling coroutine also cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false here means a plain read, not run inside a write transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The cursor's row count sizes the list in advance, and each row contributes the one
          // selected column, read at index 0.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so its statement is released right away. The Flows below
          // keep theirs for repeated runs.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<UserEntity> observeUser() {
    // LIMIT 1 reads the single row that saveUser keeps.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user LIMIT 1", 0);
    // Listing "user" makes every write to that table run the Callable again and emit the new row.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"user"}, new Callable<UserEntity>() {
      @Override
      public UserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table emits null, which UserLocalDataSource passes on as "nobody signed in".
          if (!_cursor.moveToFirst()) {
            return null;
          }
          return new UserEntity(
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
              _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "email")),
              __getNullable(_cursor, "firstName"),
              __getNullable(_cursor, "lastName"),
              __getNullable(_cursor, "phone"),
              __getNullable(_cursor, "birthdate"),
              __getNullable(_cursor, "imageUrl"),
              __getNullable(_cursor, "address"));
        } finally {
          _cursor.close();
        }
      }

      // The same statement serves every re-run of the Flow's query. It is released only when the
      // Callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<UserVehicleEntity>> observeVehicles() {
    // Vehicles come out in ascending id order, so the emitted list keeps a stable order between
    // emissions.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_vehicles ORDER BY id", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"user_vehicles"}, new Callable<List<UserVehicleEntity>>() {
      @Override
      @NonNull
      public List<UserVehicleEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The seats index is looked up once before the loop; the other columns are looked up by
          // name for each row.
          final int _cursorIndexOfSeats = CursorUtil.getColumnIndexOrThrow(_cursor, "seats");
          final List<UserVehicleEntity> _result = new ArrayList<UserVehicleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new UserVehicleEntity(
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "brand")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "model")),
                __getNullable(_cursor, "color"),
                __getNullable(_cursor, "licensePlate"),
                _cursor.getInt(_cursorIndexOfSeats)));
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

  // Runs a prepared UPDATE/DELETE in its own transaction, binding the one id it takes if any.
  private Object __update(final SharedSQLiteStatement statement, final Long id,
      final Continuation<? super Unit> $completion) {
    // true runs the Callable inside Room's transaction handling, like the other writes in this
    // class.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the statement compiled for this query, so it has to go back through
        // release in the outer finally whatever happens.
        final SupportSQLiteStatement _stmt = statement.acquire();
        // Only the DELETE ... WHERE id = ? statement takes a value. The other callers pass null
        // and leave the statement unbound.
        if (id != null) {
          _stmt.bindLong(1, id);
        }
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
          // This sits outside the transaction's finally, so the statement is returned even when
          // beginTransaction or the delete throws.
          statement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Binds SQL NULL for a missing value, since bindString is meant only for non-null strings.
  private static void __bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // Checks isNull before reading, so a NULL column comes back as a Java null. A column missing
  // from the cursor makes getColumnIndexOrThrow throw.
  private static String __getNullable(final Cursor cursor, final String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  // All columns here are strings, longs, ints or a boolean bound as a long, so no type converters
  // are listed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
