/*
 * The Room implementation of JourneyDatabase, in the form Room's generator gives it: the open
 * helper creates the tables RecentJourney, FavoriteJourney, AvoidLine and AvoidStop at version 1,
 * checks on open that each has the columns its DAO reads, and hands out one DAO of each kind. The
 * invalidation tracker watches the four tables, so the DAOs' Flows run again after every write.
 */
package com.calberio.repository.journey.data.dao;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * createOpenHelper ties the schema to Room's open sequence. On a new file the delegate creates the
 * tables and stores HASH; on every open Room compares the stored hash and runs onValidateSchema.
 * onOpen then starts the invalidation tracker that the DAOs' Flow reads depend on. TABLES, CREATE
 * and COLUMNS are parallel arrays in the same order, so a new table needs an entry in all three.
 * Each DAO getter builds its implementation lazily, once per database instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class JourneyDatabase_Impl extends JourneyDatabase {
  // Passed to RoomOpenHelper as both the identity hash and the legacy hash, and written into
  // room_master_table when the tables are created. Room checks the stored value against it on
  // open.
  private static final String HASH = "5b1f3c6e2d7a48f09c1e4b2a7d3f6e81";

  // The order matters: onValidateSchema indexes COLUMNS in parallel with this array. The same list
  // drives dropAllTables, clearAllTables and the invalidation tracker.
  private static final String[] TABLES = {"RecentJourney", "FavoriteJourney", "AvoidLine", "AvoidStop"};

  // IF NOT EXISTS leaves an existing table untouched. The PRIMARY KEY on uuid or id is what makes
  // the DAOs' INSERT OR REPLACE overwrite instead of duplicate.
  private static final String[] CREATE = {
      "CREATE TABLE IF NOT EXISTS `RecentJourney` (`uuid` TEXT NOT NULL, `journey` TEXT NOT NULL, `fromPoi` TEXT, `toPoi` TEXT, `departureDate` TEXT, `arrivalDate` TEXT, `journeyType` INTEGER, PRIMARY KEY(`uuid`))",
      "CREATE TABLE IF NOT EXISTS `FavoriteJourney` (`uuid` TEXT NOT NULL, `journey` TEXT NOT NULL, `fromPoi` TEXT, `toPoi` TEXT, `departureDate` TEXT, `arrivalDate` TEXT, `journeyType` INTEGER, `position` INTEGER NOT NULL, PRIMARY KEY(`uuid`))",
      "CREATE TABLE IF NOT EXISTS `AvoidLine` (`id` TEXT NOT NULL, `operatorId` TEXT, `name` TEXT NOT NULL, `imageTimestamp` TEXT, `imageName` TEXT, `mode` TEXT NOT NULL, `lineColor` TEXT NOT NULL, `lineTextColor` TEXT NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `AvoidStop` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))"
  };

  // The columns each DAO reads, table by table, in the order of TABLES.
  private static final List<List<String>> COLUMNS = Arrays.asList(
      Arrays.asList("uuid", "journey", "fromPoi", "toPoi", "departureDate", "arrivalDate", "journeyType"),
      Arrays.asList("uuid", "journey", "fromPoi", "toPoi", "departureDate", "arrivalDate", "journeyType", "position"),
      Arrays.asList("id", "operatorId", "name", "imageTimestamp", "imageName", "mode", "lineColor", "lineTextColor"),
      Arrays.asList("id", "name"));

  // volatile makes a DAO assigned inside the synchronized block visible to threads that read it on
  // the unlocked fast path.
  private volatile RecentJourneyDao _recentJourneyDao;

  private volatile FavoriteJourneyDao _favoriteJourneyDao;

  private volatile AvoidJourneyDao _avoidJourneyDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 is the schema version that Room compares with the file's version when deciding
    // whether migrations are needed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String sql : CREATE) {
          db.execSQL(sql);
        }
        // Records the identity hash in the file, so that later opens can compare it with HASH.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops the four tables before notifying callbacks, so onDestructiveMigration sees a
        // database without them.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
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
        // mDatabase is set before the invalidation tracker is initialised, because the tracker
        // works on the open database. Callbacks run last and find the tracker ready.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Checks only that each table has at least its listed column names; types, nullability,
        // keys and extra columns are not compared. For example, an AvoidStop with id, name and one
        // more column passes, but one without name fails. The first failing table in TABLES order
        // is the one reported.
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
    // There are no shadow tables or views, so both maps are empty and the tracker watches just the
    // four tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All four deletes share one transaction, so either every table is emptied or none is.
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs and its cursor is closed at once,
      // because only the side effect is needed. VACUUM follows only outside a transaction, since
      // SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // No DAO needs a type converter, because every column maps directly to TEXT or INTEGER.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentJourneyDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(FavoriteJourneyDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AvoidJourneyDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations exist, so both this set and the list below are empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public RecentJourneyDao recentJourneyDao() {
    // Double-checked locking: the fast path avoids the lock, and the second null test inside it
    // keeps two racing threads from creating two instances.
    if (_recentJourneyDao != null) {
      return _recentJourneyDao;
    }
    synchronized (this) {
      if (_recentJourneyDao == null) {
        _recentJourneyDao = new RecentJourneyDao_Impl(this);
      }
      return _recentJourneyDao;
    }
  }

  @Override
  public FavoriteJourneyDao favoriteJourneyDao() {
    // Same lazy, once-only creation as recentJourneyDao, guarded by the same lock.
    if (_favoriteJourneyDao != null) {
      return _favoriteJourneyDao;
    }
    synchronized (this) {
      if (_favoriteJourneyDao == null) {
        _favoriteJourneyDao = new FavoriteJourneyDao_Impl(this);
      }
      return _favoriteJourneyDao;
    }
  }

  @Override
  public AvoidJourneyDao avoidJourneyDao() {
    // Same lazy, once-only creation, so every caller shares one AvoidJourneyDao_Impl and its
    // prepared statements.
    if (_avoidJourneyDao != null) {
      return _avoidJourneyDao;
    }
    synchronized (this) {
      if (_avoidJourneyDao == null) {
        _avoidJourneyDao = new AvoidJourneyDao_Impl(this);
      }
      return _avoidJourneyDao;
    }
  }
}
