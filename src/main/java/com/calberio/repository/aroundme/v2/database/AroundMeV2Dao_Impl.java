/*
 * Stores and reads the around-me map options in the SQLite tables `map_filters` and `map_settings`
 * for the DAO contract declared by AroundMeV2Dao. New sub-filters are inserted with OR IGNORE, so a
 * stored row keeps the user's choice; switches are UPDATEs of one row, of a whole category, or of
 * every setting of a kind (selectOnly), each as a suspending call in its own transaction. The
 * observe queries are Flows that run again whenever their table changes, ordered by insertion.
 */
package com.calberio.repository.aroundme.v2.database;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Each write below runs its SQL inside a transaction through CoroutinesRoom.execute. Each observe
 * method hands Room a Callable, and Room runs that Callable again after writes to the table it
 * names.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AroundMeV2Dao_Impl extends AroundMeV2Dao {
  // Every statement and query in this class runs on this one database, which
  // AroundMeV2Database_Impl.aroundMeV2Dao passes in.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DbMapFilters> __insertionAdapterOfDbMapFilters;

  // Saving a setting that already exists overwrites its enabled value. SQLite's REPLACE deletes
  // the old row and inserts a new one, so the row gets a new rowid and moves to the end of
  // observeSettings' rowid order.
  private final EntityInsertionAdapter<DbMapSetting> __insertionAdapterOfDbMapSetting;

  // Each shared statement is compiled once and lent out by acquire. Every borrower must give it
  // back with release, which the finally blocks below always do.
  private final SharedSQLiteStatement __preparedStmtOfSetFilterEnabled;

  private final SharedSQLiteStatement __preparedStmtOfSetCategoryEnabled;

  private final SharedSQLiteStatement __preparedStmtOfSelectOnly;

  public AroundMeV2Dao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbMapFilters = new EntityInsertionAdapter<DbMapFilters>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE: a sub-filter already stored keeps its row, and the user's choice with it.
        return "INSERT OR IGNORE INTO `map_filters` (`id`,`category`,`type`,`mode`,`operator`,`enabled`,`displayable`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final DbMapFilters value) {
        // The bind indexes 1 to 7 follow the column list in createQuery. Changing one side alone
        // stores values in the wrong columns.
        statement.bindString(1, value.getId());
        statement.bindString(2, value.getCategory());
        // type, mode and operator are the only nullable columns, so a null value is bound as SQL
        // NULL instead of being passed to bindString.
        bindNullable(statement, 3, value.getType());
        bindNullable(statement, 4, value.getMode());
        bindNullable(statement, 5, value.getOperator());
        // Booleans are stored as INTEGER 1 or 0. The read side turns any non-zero value back into
        // true.
        statement.bindLong(6, value.getEnabled() ? 1 : 0);
        statement.bindLong(7, value.getDisplayable() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfDbMapSetting = new EntityInsertionAdapter<DbMapSetting>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `map_settings` (`kind`,`name`,`enabled`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final DbMapSetting value) {
        statement.bindString(1, value.getKind());
        statement.bindString(2, value.getName());
        statement.bindLong(3, value.getEnabled() ? 1 : 0);
      }
    };
    this.__preparedStmtOfSetFilterEnabled = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE map_filters SET enabled = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfSetCategoryEnabled = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE map_filters SET enabled = ? WHERE category = ?";
      }
    };
    this.__preparedStmtOfSelectOnly = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // For each row of the given kind, the comparison name = ? yields 1 for the matching name
        // and 0 for the rest. For example, kind "style" with rows "a" and "b" and name "b" ends
        // with a=0 and b=1. Rows of other kinds are left as they are.
        return "UPDATE map_settings SET enabled = (name = ?) WHERE kind = ?";
      }
    };
  }

  // Binds text at a 1-based index, using NULL when the value is null. The reader turns that NULL
  // back into null.
  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object insertFilters(final List<DbMapFilters> filters, final Continuation<? super Unit> $completion) {
    // The true argument makes Room run the Callable on its transaction executor. The returned
    // Object is the coroutine result for the suspending Kotlin caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The transaction makes the whole list one unit. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // inserted. Rows skipped by OR IGNORE are not failures.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDbMapFilters.insert(filters);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveSetting(final DbMapSetting setting, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDbMapSetting.insert(setting);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object setFilterEnabled(final String id, final boolean enabled, final Continuation<? super Unit> $completion) {
    // update binds enabled as 1 or 0 first and the id second, matching the SET and WHERE
    // placeholders. An id that matches no row changes nothing and raises no error.
    return update(__preparedStmtOfSetFilterEnabled, enabled ? 1 : 0, id, $completion);
  }

  @Override
  public Object setCategoryEnabled(final String category, final boolean enabled, final Continuation<? super Unit> $completion) {
    // Every sub-filter of the category switches in one statement, whether it is displayable or
    // not.
    return update(__preparedStmtOfSetCategoryEnabled, enabled ? 1 : 0, category, $completion);
  }

  @Override
  public Object selectOnly(final String kind, final String name, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is bound before the transaction starts. Both the UPDATE and the insert
        // commit together, or both roll back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSelectOnly.acquire();
        _stmt.bindString(1, name);
        _stmt.bindString(2, kind);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          // The insert makes sure the chosen row exists. For a new name, say "c" for kind "style"
          // with rows "a" and "b", the UPDATE turns a and b off and this adds c as enabled. For an
          // existing name, REPLACE rewrites the row as enabled with a new rowid.
          __insertionAdapterOfDbMapSetting.insert(new DbMapSetting(kind, name, true));
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The release sits in finally, so the shared statement goes back even when the update or
          // the insert throws.
          __preparedStmtOfSelectOnly.release(_stmt);
        }
      }
    }, $completion);
  }

  // This is the shared body of setFilterEnabled and setCategoryEnabled. Any statement passed in
  // must have the integer value as its first placeholder and the text key as its second.
  private Object update(final SharedSQLiteStatement statement, final long value, final String key,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The outer finally releases the statement whatever happens in the inner transaction,
        // including a rollback.
        final SupportSQLiteStatement _stmt = statement.acquire();
        _stmt.bindLong(1, value);
        _stmt.bindString(2, key);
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
          statement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<DbMapFilters>> observeFilters() {
    // ORDER BY rowid lists rows in insertion order. A sub-filter that was ignored on a later
    // insert keeps its first position.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM map_filters ORDER BY rowid", 0);
    return observeFilters(_statement);
  }

  @Override
  public Flow<List<DbMapFilters>> observeFilters(final String category) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM map_filters WHERE category = ? ORDER BY rowid", 1);
    _statement.bindString(1, category);
    return observeFilters(_statement);
  }

  // Both observeFilters overloads share this method. Room runs the same query object again after
  // each write to map_filters, so the Flow emits the full, fresh list each time. The query goes
  // back to Room's pool only in finalize, once the Callable is garbage collected.
  private Flow<List<DbMapFilters>> observeFilters(final RoomSQLiteQuery _statement) {
    // The table name here must match one given to the invalidation tracker. Otherwise writes would
    // never make this Flow emit again.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"map_filters"}, new Callable<List<DbMapFilters>>() {
      @Override
      public List<DbMapFilters> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name on each run, so their order in SELECT * does not matter. A
          // missing column throws instead of reading the wrong index.
          final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _category = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _mode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _operator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
          final int _enabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _displayable = CursorUtil.getColumnIndexOrThrow(_cursor, "displayable");
          // An empty table or category yields an empty list, never null.
          final List<DbMapFilters> _result = new ArrayList<DbMapFilters>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Nullable columns are checked with isNull, so SQL NULL comes back as null rather than
            // an empty string.
            _result.add(new DbMapFilters(
                _cursor.getString(_id),
                _cursor.getString(_category),
                _cursor.isNull(_type) ? null : _cursor.getString(_type),
                _cursor.isNull(_mode) ? null : _cursor.getString(_mode),
                _cursor.isNull(_operator) ? null : _cursor.getString(_operator),
                _cursor.getInt(_enabled) != 0,
                _cursor.getInt(_displayable) != 0));
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when building a row throws.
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
  public Flow<List<DbMapSetting>> observeSettings() {
    // This works like observeFilters, but on map_settings. It runs again after every write there,
    // including the REPLACE in saveSetting and selectOnly.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM map_settings ORDER BY rowid", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"map_settings"}, new Callable<List<DbMapSetting>>() {
      @Override
      public List<DbMapSetting> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _kind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _enabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final List<DbMapSetting> _result = new ArrayList<DbMapSetting>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new DbMapSetting(_cursor.getString(_kind), _cursor.getString(_name), _cursor.getInt(_enabled) != 0));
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps straight to a String or to a 0/1
    // integer.
    return Collections.emptyList();
  }
}
