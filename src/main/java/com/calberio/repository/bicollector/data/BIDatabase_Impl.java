/*
 * The Room implementation of BIDatabase, written in the form Room's generator gives it: the open
 * helper creates the table `bi_events` at version 1, checks on open that it has the columns the
 * DAO reads, and hands out one BIDao_Impl. The invalidation tracker watches `bi_events`.
 */
package com.calberio.repository.bicollector.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BIDatabase_Impl extends BIDatabase {
  // The field is volatile so the double-checked locking in biDao publishes a fully built DAO to
  // other threads.
  private volatile BIDao _bIDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 must match the schema version the database file records. A higher stored version
    // without a migration stops the open, or drops the data when destructive fallback is on.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // With AUTOINCREMENT, deleted ids are never handed out again. Ids therefore keep rising in
        // order of arrival, which deleteUpTo relies on to remove only events already sent.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bi_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event` TEXT NOT NULL, `type` TEXT, `date` INTEGER NOT NULL, `tags` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The recorded identity hash is compared on each open with the hash passed to
        // RoomOpenHelper below. A mismatch means the schema changed without a version change, and
        // the open fails.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c41f0d2a7b95e3c6d1e0f4a2b7c9d35')");
      }

      // Used by fallbackToDestructiveMigration: every table goes, then createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `bi_events`");
        // mCallbacks holds the callbacks given to the database builder; it may be null when none
        // were added.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialized, because the tracker
        // works on this open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room removes its FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // After a migration, each table must have exactly the columns below (name, affinity, NOT
      // NULL, primary key); a difference stops the open with the expected and found shapes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsBiEvents = new HashMap<String, TableInfo.Column>(5);
        // The arguments are the name, affinity, NOT NULL flag, primary key position (1 is the
        // first key column, 0 none), default value and origin.
        _columnsBiEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiEvents.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiEvents.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiEvents.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiEvents.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBiEvents = new TableInfo("bi_events", _columnsBiEvents, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read builds the same description from the file's actual schema, so equals
        // compares like with like.
        final TableInfo _existingBiEvents = TableInfo.read(db, "bi_events");
        if (!_infoBiEvents.equals(_existingBiEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "bi_events(BIEventEntity).\n Expected:\n" + _infoBiEvents + "\n Found:\n" + _existingBiEvents);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8c41f0d2a7b95e3c6d1e0f4a2b7c9d35", "8c41f0d2a7b95e3c6d1e0f4a2b7c9d35");
    // A null config.name opens an in-memory database, as SupportSQLiteOpenHelper treats it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so only bi_events is tracked for change
    // notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bi_events");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bi_events`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction ends, since VACUUM cannot run
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // When the caller holds an outer transaction, the rows are still deleted but the file is not
      // compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BIDao.class, BIDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs exist, matching the empty migration list below.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public BIDao biDao() {
    // Double-checked locking creates at most one BIDao_Impl per database and skips the lock once
    // it exists.
    if (_bIDao != null) {
      return _bIDao;
    } else {
      synchronized(this) {
        if(_bIDao == null) {
          _bIDao = new BIDao_Impl(this);
        }
        return _bIDao;
      }
    }
  }
}
