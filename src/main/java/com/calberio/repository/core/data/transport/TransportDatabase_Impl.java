/*
 * The Room implementation of TransportDatabase, written in the form Room's generator gives it: the
 * open helper creates the tables `trip_planner` and `home_settings` at version 12, checks on open
 * that they have the columns (and defaults) the DAOs read, and hands out one TripPlannerDao_Impl
 * and one HomeSettingsDao_Impl. The invalidation tracker watches both tables, so the trip planner
 * Flow runs again after every write.
 */
package com.calberio.repository.core.data.transport;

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

import com.calberio.repository.core.data.transport.disruptions.DisruptionDao;
import com.calberio.repository.core.data.transport.disruptions.DisruptionDao_Impl;
import com.calberio.repository.core.data.transport.home.HomeSettingsDao;
import com.calberio.repository.core.data.transport.home.HomeSettingsDao_Impl;
import com.calberio.repository.core.data.transport.trippreferences.TripPlannerDao;
import com.calberio.repository.core.data.transport.trippreferences.TripPlannerDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TransportDatabase_Impl extends TransportDatabase {
  // Each DAO field holds the single instance its getter builds. They are volatile so the unlocked
  // first read in each getter sees a fully built object.
  private volatile TripPlannerDao _tripPlannerDao;

  private volatile HomeSettingsDao _homeSettingsDao;

  private volatile DisruptionDao _disruptionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 12 must stay equal to TransportDatabase.VERSION. Room compares it with the file's
    // version and, for an older file, chains the registered migrations up to it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Uses the same statement list that each migration step runs, so a fresh file and a
        // migrated one get identical tables. The getter carries the module suffix because
        // CREATE_TABLES is internal. For example, with the companion's steps registered, a file at
        // version 10 runs MIGRATION_10_11 and then MIGRATION_11_12. Each runs CREATE TABLE IF NOT
        // EXISTS for all three tables, so existing trip_planner rows stay and a missing
        // seen_disruption is created before onValidateSchema checks the result.
        for (String _create : TransportDatabase.Companion.getCREATE_TABLES$app()) {
          db.execSQL(_create);
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps this identity hash in row 42 and checks it on each open against the hashes
        // passed below. A file whose schema hash differs, with no migration path, fails to open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9e2a6c4d1f3b5a7c8e0d2f4a6b8c1e3d')");
      }

      // Used by fallbackToDestructiveMigration: every table goes, then createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `trip_planner`");
        db.execSQL("DROP TABLE IF EXISTS `home_settings`");
        // The tables have no foreign keys between them, so the order of the drops does not matter.
        db.execSQL("DROP TABLE IF EXISTS `seen_disruption`");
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
        // This is set before the tracker starts and before callbacks run, so both use the database
        // just opened.
        mDatabase = db;
        // Starts invalidation tracking on this connection. Without it, writes would not re-run the
        // DAOs' observing queries.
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
        // Removes any full-text-search sync triggers Room left, so migration statements do not
        // fire them.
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
        // The map is sized for the seven columns of trip_planner.
        final HashMap<String, TableInfo.Column> _columnsTripPlanner = new HashMap<String, TableInfo.Column>(7);
        // database_id is the only primary key column, marked by position 1.
        _columnsTripPlanner.put("database_id", new TableInfo.Column("database_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The default values are written exactly as in CREATE_TABLES, quotes included, such as
        // 'START', '' and 0.
        _columnsTripPlanner.put("bike_profile", new TableInfo.Column("bike_profile", "TEXT", true, 0, "'START'", TableInfo.CREATED_FROM_ENTITY));
        _columnsTripPlanner.put("walk_profile", new TableInfo.Column("walk_profile", "TEXT", true, 0, "'START'", TableInfo.CREATED_FROM_ENTITY));
        _columnsTripPlanner.put("walk_more", new TableInfo.Column("walk_more", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTripPlanner.put("excluded_modes", new TableInfo.Column("excluded_modes", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTripPlanner.put("show_accessibility", new TableInfo.Column("show_accessibility", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsTripPlanner.put("wheelchair_accessible", new TableInfo.Column("wheelchair_accessible", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTripPlanner = new TableInfo("trip_planner", _columnsTripPlanner, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table as the file now holds it, so the check covers what create or the
        // migrations produced.
        final TableInfo _existingTripPlanner = TableInfo.read(db, "trip_planner");
        if (!_infoTripPlanner.equals(_existingTripPlanner)) {
          return new RoomOpenHelper.ValidationResult(false, "trip_planner(TripPlannerEntity).\n Expected:\n" + _infoTripPlanner + "\n Found:\n" + _existingTripPlanner);
        }
        final HashMap<String, TableInfo.Column> _columnsHomeSettings = new HashMap<String, TableInfo.Column>(3);
        // card_id is the key, so home_settings keeps at most one row per card. Its columns have no
        // defaults.
        _columnsHomeSettings.put("card_id", new TableInfo.Column("card_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeSettings.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeSettings.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoHomeSettings = new TableInfo("home_settings", _columnsHomeSettings, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingHomeSettings = TableInfo.read(db, "home_settings");
        if (!_infoHomeSettings.equals(_existingHomeSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "home_settings(HomeSettingEntity).\n Expected:\n" + _infoHomeSettings + "\n Found:\n" + _existingHomeSettings);
        }
        // Two columns: id, the key, and ends_at, a non-null integer.
        final HashMap<String, TableInfo.Column> _columnsSeenDisruption = new HashMap<String, TableInfo.Column>(2);
        _columnsSeenDisruption.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSeenDisruption.put("ends_at", new TableInfo.Column("ends_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSeenDisruption = new TableInfo("seen_disruption", _columnsSeenDisruption, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSeenDisruption = TableInfo.read(db, "seen_disruption");
        if (!_infoSeenDisruption.equals(_existingSeenDisruption)) {
          return new RoomOpenHelper.ValidationResult(false, "seen_disruption(SeenDisruptionEntity).\n Expected:\n" + _infoSeenDisruption + "\n Found:\n" + _existingSeenDisruption);
        }
        // The result is valid only when all three tables match. The first mismatch returns at
        // once, so a failure message names one table.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9e2a6c4d1f3b5a7c8e0d2f4a6b8c1e3d", "9e2a6c4d1f3b5a7c8e0d2f4a6b8c1e3d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All three tables are watched, so a write to any of them re-runs the queries that observe
    // that table. The empty maps mean there are no FTS shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trip_planner", "home_settings", "seen_disruption");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `trip_planner`");
      _db.execSQL("DELETE FROM `home_settings`");
      _db.execSQL("DELETE FROM `seen_disruption`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file. VACUUM, which SQLite refuses
      // inside a transaction, then runs only when no transaction is open.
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
    // Lists each DAO's required converter classes, so Room can check the builder supplied them.
    _typeConvertersMap.put(TripPlannerDao.class, TripPlannerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HomeSettingsDao.class, HomeSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DisruptionDao.class, DisruptionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations. Version steps come only from the Migration objects in
    // TransportDatabase's companion.
    return new ArrayList<Migration>();
  }

  // tripPlannerDao is internal to the module in Kotlin, so its JVM name carries the module name.
  @Override
  public TripPlannerDao tripPlannerDao$app() {
    // First check without the lock; after the first build, calls return here without
    // synchronizing.
    if (_tripPlannerDao != null) {
      return _tripPlannerDao;
    } else {
      synchronized(this) {
        // Second check under the lock, so threads racing past the first check still build one DAO.
        if(_tripPlannerDao == null) {
          _tripPlannerDao = new TripPlannerDao_Impl(this);
        }
        return _tripPlannerDao;
      }
    }
  }

  @Override
  public HomeSettingsDao homeSettingsDao() {
    if (_homeSettingsDao != null) {
      return _homeSettingsDao;
    } else {
      synchronized(this) {
        // Same double check as above, keeping one HomeSettingsDao_Impl per database.
        if(_homeSettingsDao == null) {
          _homeSettingsDao = new HomeSettingsDao_Impl(this);
        }
        return _homeSettingsDao;
      }
    }
  }

  @Override
  public DisruptionDao disruptionDao() {
    if (_disruptionDao != null) {
      return _disruptionDao;
    } else {
      synchronized(this) {
        // Same double check, keeping one DisruptionDao_Impl per database.
        if(_disruptionDao == null) {
          _disruptionDao = new DisruptionDao_Impl(this);
        }
        return _disruptionDao;
      }
    }
  }
}
