/*
 * The Room implementation of RecentItemsDatabase, in the form Room's generator gives it: the open
 * helper creates the tables RecentScheduleStop and RecentScheduleLine at version 1, checks on open
 * that each has the columns its DAO reads, and hands out one RecentStopDao_Impl and one
 * RecentLineDao_Impl. The invalidation tracker watches both tables.
 */
package com.is.android.data.local.db;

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

import com.is.android.data.local.db.dao.RecentLineDao;
import com.is.android.data.local.db.dao.RecentLineDao_Impl;
import com.is.android.data.local.db.dao.RecentStopDao;
import com.is.android.data.local.db.dao.RecentStopDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TABLES, CREATE and COLUMNS are parallel arrays read by the same index, so a new table must go
 * into all three at the same position or validation will compare the wrong column lists.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentItemsDatabase_Impl extends RecentItemsDatabase {
  // Written into room_master_table on create and passed to RoomOpenHelper as both identity hashes,
  // so a later open compares the stored value with this one and rejects a file stamped with
  // another value.
  private static final String HASH = "4b1f6c0e9a27d385c1e0f7a2d6b94e13";

  private static final String[] TABLES = {"RecentScheduleStop", "RecentScheduleLine"};

  // IF NOT EXISTS lets createAllTables run against a file that already holds these tables without
  // failing; each table keys on id alone.
  private static final String[] CREATE = {
      "CREATE TABLE IF NOT EXISTS `RecentScheduleStop` (`id` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `name` TEXT NOT NULL, `city` TEXT, `modes` TEXT NOT NULL, `wheelchairBoarding` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `RecentScheduleLine` (`id` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `name` TEXT NOT NULL, `longName` TEXT NOT NULL, `colorUrl` TEXT NOT NULL, `textColorUrl` TEXT, `mode` TEXT, `subNetworkName` TEXT NOT NULL, `scheduleSearchModes` TEXT NOT NULL, `scheduleSearchMode` TEXT, `favoriteMode` TEXT, `disruptionCategory` TEXT, `disruptionCriticity` TEXT, `currentDisruption` TEXT NOT NULL, `futureDisruption` TEXT NOT NULL, PRIMARY KEY(`id`))"
  };

  // The columns the DAOs read, table by table, in the order of TABLES.
  private static final List<List<String>> COLUMNS = Arrays.asList(
      Arrays.asList("id", "addedAt", "name", "city", "modes", "wheelchairBoarding"),
      Arrays.asList("id", "addedAt", "name", "longName", "colorUrl", "textColorUrl", "mode", "subNetworkName", "scheduleSearchModes", "scheduleSearchMode", "favoriteMode", "disruptionCategory", "disruptionCriticity", "currentDisruption", "futureDisruption"));

  // Volatile so that a DAO built inside the synchronized block in recentStopDao is seen fully
  // constructed by threads that take the unlocked fast path.
  private volatile RecentStopDao _recentStopDao;

  private volatile RecentLineDao _recentLineDao;


  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version the helper creates and expects; this class adds no
    // auto-migrations for other versions.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String sql : CREATE) {
          db.execSQL(sql);
        }
        // Row 42 holds HASH, which RoomOpenHelper reads on later opens to check that the file
        // matches this schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops the tables in TABLES order, then tells each registered callback about the
        // destructive migration.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // The callback list is read once into a local, so the null check and the loop see the same
        // list.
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
        // mDatabase is set before the invalidation tracker is initialised against it, and user
        // callbacks run last, so they see a database that is fully set up.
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
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Only checks that each table has at least the listed columns; extra columns or other
        // column types still pass. For example, a RecentScheduleStop table without city fails with
        // a message naming the table, the expected list and what TableInfo read.
        for (int i = 0; i < TABLES.length; i++) {
          final TableInfo _existing = TableInfo.read(db, TABLES[i]);
          if (!_existing.columns.keySet().containsAll(COLUMNS.get(i))) {
            return new RoomOpenHelper.ValidationResult(false, TABLES[i] + ".\n Expected columns:\n" + COLUMNS.get(i) + "\n Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, HASH, HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, the tracker watches exactly the two names in TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, on failure, none
      // is.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint flushes the log, then VACUUM shrinks the
      // file. VACUUM cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO is listed with an empty list, so Room expects no type converters from the
    // configuration for either.
    _typeConvertersMap.put(RecentStopDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecentLineDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed because there are no auto-migrations.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty, so only migrations supplied through the configuration can move a database off version
    // 1.
    return new ArrayList<Migration>();
  }

  @Override
  public RecentStopDao recentStopDao() {
    // Fast path without the lock once the DAO exists; the second null check inside synchronized
    // makes sure that threads racing on the first call create just one RecentStopDao_Impl.
    if (_recentStopDao != null) {
      return _recentStopDao;
    }
    synchronized (this) {
      if (_recentStopDao == null) {
        _recentStopDao = new RecentStopDao_Impl(this);
      }
      return _recentStopDao;
    }
  }

  @Override
  public RecentLineDao recentLineDao() {
    // Same double-checked creation as recentStopDao, giving one RecentLineDao_Impl per database
    // instance.
    if (_recentLineDao != null) {
      return _recentLineDao;
    }
    synchronized (this) {
      if (_recentLineDao == null) {
        _recentLineDao = new RecentLineDao_Impl(this);
      }
      return _recentLineDao;
    }
  }
}
