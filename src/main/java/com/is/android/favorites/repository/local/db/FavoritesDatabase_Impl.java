/*
 * The Room implementation of FavoritesDatabase, written in the form Room's generator gives it:
 * the open helper creates the five tables at version 10 (places, lines, schedules,
 * bike_sharing_stations, points_of_interest), checks on open that each table has the columns the
 * DAOs read, and hands out one DAO implementation of each kind. The invalidation tracker watches
 * the five tables, so the LiveData and Flow queries of the DAOs run again after every write.
 */
package com.is.android.favorites.repository.local.db;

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

import com.is.android.favorites.repository.local.db.dao.FavoriteBikeSharingStationDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteBikeSharingStationDao_Impl;
import com.is.android.favorites.repository.local.db.dao.FavoriteLineDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteLineDao_Impl;
import com.is.android.favorites.repository.local.db.dao.FavoritePlaceDao;
import com.is.android.favorites.repository.local.db.dao.FavoritePlaceDao_Impl;
import com.is.android.favorites.repository.local.db.dao.FavoritePointOfInterestDao;
import com.is.android.favorites.repository.local.db.dao.FavoritePointOfInterestDao_Impl;
import com.is.android.favorites.repository.local.db.dao.FavoriteScheduleDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteScheduleDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The five DAO fields start null and are each filled once, on first request, by the accessors at
 * the bottom of the class. Being volatile, a DAO built on one thread is seen by every other thread
 * without taking the lock.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritesDatabase_Impl extends FavoritesDatabase {
  // Holds the place DAO; it stays null until favoritePlaceDao() first runs, and after that it is
  // never replaced.
  private volatile FavoritePlaceDao _favoritePlaceDao;

  // Holds the line DAO; the same once-only filling as the place DAO.
  private volatile FavoriteLineDao _favoriteLineDao;

  // Holds the schedule DAO; the same once-only filling as the place DAO.
  private volatile FavoriteScheduleDao _favoriteScheduleDao;

  // Holds the bike-sharing station DAO that DefaultFavoritesPointOfMobilityRepository works
  // through; the same once-only filling.
  private volatile FavoriteBikeSharingStationDao _favoriteBikeSharingStationDao;

  // Holds the point-of-interest DAO; the same once-only filling.
  private volatile FavoritePointOfInterestDao _favoritePointOfInterestDao;

  // Builds the SQLite helper whose callback decides, on each open, whether to create, migrate or
  // only check the file. The delegate's version, 10, is the same number as VERSION in
  // FavoritesDatabase.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // A file with no schema gets createAllTables and then onCreate. A file at a lower version runs
    // the registered migrations one step at a time, so version 7 goes 7→8, 8→9, 9→10, and then
    // onValidateSchema checks the result. The identity hash given twice after the delegate must
    // match the one stored in room_master_table, or the open fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // A new file gets the places columns in this order, while a migrated file has linkedPoiId,
        // linkedPoiSubCategory and canBeDeleted appended at the end. Both pass validation because
        // onValidateSchema matches columns by name. favoriteId is the primary key, so two places
        // with the same favourite id can't both be stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `places` (`type` TEXT NOT NULL, `picto` TEXT NOT NULL, `linkedPoiId` TEXT, `linkedPoiSubCategory` TEXT, `canBeDeleted` INTEGER NOT NULL, `favoriteId` TEXT NOT NULL, `localId` TEXT NOT NULL, `label` TEXT, `order` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`favoriteId`))");
        // lines already includes label, the column migration9to10 adds to older files.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lines` (`favoriteId` TEXT NOT NULL, `localId` TEXT NOT NULL, `label` TEXT, `order` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`favoriteId`))");
        // Schedules keep their kind in favoriteType as text, alongside the same id, label, order
        // and data columns as places and lines.
        db.execSQL("CREATE TABLE IF NOT EXISTS `schedules` (`favoriteType` TEXT NOT NULL, `favoriteId` TEXT NOT NULL, `localId` TEXT NOT NULL, `label` TEXT, `order` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`favoriteId`))");
        // brandId and description are nullable here, as the ALTER statements of migrations 5→6 and
        // 6→7 leave them; a NOT NULL here would no longer match migrated files at validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bike_sharing_stations` (`id` TEXT NOT NULL, `latLng` TEXT NOT NULL, `name` TEXT NOT NULL, `brandId` TEXT, `description` TEXT, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Same statement as migration7to8, so a new file and a migrated one end up alike. This
        // table orders by customOrder and keys on poiId, unlike the other four.
        db.execSQL("CREATE TABLE IF NOT EXISTS `points_of_interest` (`poiId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `address` TEXT NOT NULL, `latLng` TEXT NOT NULL, `subCategoryId` TEXT NOT NULL, `subCategoryLabel` TEXT, `categoryId` TEXT NOT NULL, `categoryLabel` TEXT, `customOrder` INTEGER NOT NULL, PRIMARY KEY(`poiId`))");
        // Room's own bookkeeping table; it is not one of the five tables the invalidation tracker
        // watches.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash in a row with a fixed id, replacing any older row.
        // Later opens read it back and compare it with the hash passed alongside the delegate.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3323832068a32eed25011183c25fb031')");
      }

      // Used by fallbackToDestructiveMigration: every table goes, then createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every table is dropped with IF EXISTS, so a file missing some of them, such as one from
        // before version 5 without bike_sharing_stations, still drops cleanly. No foreign keys are
        // declared, so the order of the drops does not matter.
        db.execSQL("DROP TABLE IF EXISTS `places`");
        db.execSQL("DROP TABLE IF EXISTS `lines`");
        db.execSQL("DROP TABLE IF EXISTS `schedules`");
        db.execSQL("DROP TABLE IF EXISTS `bike_sharing_stations`");
        db.execSQL("DROP TABLE IF EXISTS `points_of_interest`");
        // mCallbacks stays null when none were added to the builder, hence the check before the
        // loop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs only for a file that createAllTables has just filled, never after a migration, so
        // callbacks can seed a fresh database here.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open connection is stored and invalidation tracking is set up on it before the app's
        // onOpen callbacks run. Work those callbacks start therefore already has tracking in
        // place.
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
        // Clears Room's full-text-search sync triggers before any migration step runs; none of the
        // five tables declared here is a full-text table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing is done between the last migration step and the schema check.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // After a migration, each table must have exactly the columns below (name, affinity, NOT
      // NULL, primary key); a difference stops the open with the expected and found shapes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each expected column gives: name, type affinity, whether it is NOT NULL, its position in
        // the primary key (1 for the single key column, 0 for the rest), and no default. The map's
        // initial capacity of 10 is the places column count.
        final HashMap<String, TableInfo.Column> _columnsPlaces = new HashMap<String, TableInfo.Column>(10);
        _columnsPlaces.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("picto", new TableInfo.Column("picto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("linkedPoiId", new TableInfo.Column("linkedPoiId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("linkedPoiSubCategory", new TableInfo.Column("linkedPoiSubCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("canBeDeleted", new TableInfo.Column("canBeDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("localId", new TableInfo.Column("localId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaces.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPlaces = new TableInfo("places", _columnsPlaces, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table's real shape from the file. A table that is absent, or that lacks a
        // column, compares unequal.
        final TableInfo _existingPlaces = TableInfo.read(db, "places");
        // Checking stops at the first table that differs, so a file with two broken tables reports
        // only the first, in the order places, lines, schedules, bike_sharing_stations,
        // points_of_interest.
        if (!_infoPlaces.equals(_existingPlaces)) {
          return new RoomOpenHelper.ValidationResult(false, "places.\n Expected:\n" + _infoPlaces + "\n Found:\n" + _existingPlaces);
        }
        // A lines table still at version 9, without label, fails here, and the message shows both
        // column lists.
        final HashMap<String, TableInfo.Column> _columnsLines = new HashMap<String, TableInfo.Column>(5);
        _columnsLines.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("localId", new TableInfo.Column("localId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLines.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoLines = new TableInfo("lines", _columnsLines, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingLines = TableInfo.read(db, "lines");
        if (!_infoLines.equals(_existingLines)) {
          return new RoomOpenHelper.ValidationResult(false, "lines.\n Expected:\n" + _infoLines + "\n Found:\n" + _existingLines);
        }
        // favoriteType must be present and non-null, since schedules keep their kind in it.
        final HashMap<String, TableInfo.Column> _columnsSchedules = new HashMap<String, TableInfo.Column>(6);
        _columnsSchedules.put("favoriteType", new TableInfo.Column("favoriteType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedules.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedules.put("localId", new TableInfo.Column("localId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedules.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedules.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchedules.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSchedules = new TableInfo("schedules", _columnsSchedules, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSchedules = TableInfo.read(db, "schedules");
        if (!_infoSchedules.equals(_existingSchedules)) {
          return new RoomOpenHelper.ValidationResult(false, "schedules.\n Expected:\n" + _infoSchedules + "\n Found:\n" + _existingSchedules);
        }
        // A station table from migration 4→5 alone, without brandId and description, fails here.
        // Only after the 5→6 and 6→7 steps does it have all six columns.
        final HashMap<String, TableInfo.Column> _columnsBikeSharingStations = new HashMap<String, TableInfo.Column>(6);
        _columnsBikeSharingStations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeSharingStations.put("latLng", new TableInfo.Column("latLng", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeSharingStations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeSharingStations.put("brandId", new TableInfo.Column("brandId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeSharingStations.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBikeSharingStations.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBikeSharingStations = new TableInfo("bike_sharing_stations", _columnsBikeSharingStations, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBikeSharingStations = TableInfo.read(db, "bike_sharing_stations");
        if (!_infoBikeSharingStations.equals(_existingBikeSharingStations)) {
          return new RoomOpenHelper.ValidationResult(false, "bike_sharing_stations.\n Expected:\n" + _infoBikeSharingStations + "\n Found:\n" + _existingBikeSharingStations);
        }
        // Ten columns, five of them nullable (description, subCategoryLabel and categoryLabel) or
        // keyed (poiId); customOrder must be a non-null integer.
        final HashMap<String, TableInfo.Column> _columnsPointsOfInterest = new HashMap<String, TableInfo.Column>(10);
        _columnsPointsOfInterest.put("poiId", new TableInfo.Column("poiId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("latLng", new TableInfo.Column("latLng", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("subCategoryId", new TableInfo.Column("subCategoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("subCategoryLabel", new TableInfo.Column("subCategoryLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("categoryLabel", new TableInfo.Column("categoryLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPointsOfInterest.put("customOrder", new TableInfo.Column("customOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoPointsOfInterest = new TableInfo("points_of_interest", _columnsPointsOfInterest, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPointsOfInterest = TableInfo.read(db, "points_of_interest");
        if (!_infoPointsOfInterest.equals(_existingPointsOfInterest)) {
          return new RoomOpenHelper.ValidationResult(false, "points_of_interest.\n Expected:\n" + _infoPointsOfInterest + "\n Found:\n" + _existingPointsOfInterest);
        }
        // All five tables matched, so the open goes on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3323832068a32eed25011183c25fb031", "3323832068a32eed25011183c25fb031");
    // The file name and context come from the builder's configuration, and the factory given
    // there, or Room's default, creates the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views exist, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these five tables are watched. A write to, for example, bike_sharing_stations re-runs
    // the DAO flows that read it, which keeps the station list of
    // DefaultFavoritesPointOfMobilityRepository current.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "places","lines","schedules","bike_sharing_stations","points_of_interest");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All five DELETEs run in one transaction, so either every favourite table is emptied or, on
    // failure, none is.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `places`");
      _db.execSQL("DELETE FROM `lines`");
      _db.execSQL("DELETE FROM `schedules`");
      _db.execSQL("DELETE FROM `bike_sharing_stations`");
      _db.execSQL("DELETE FROM `points_of_interest`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction commits it, or rolls it back if setTransactionSuccessful was not
      // reached. The WAL checkpoint then writes pending pages into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when an outer transaction is still open the
      // file is left unshrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO, the type converter classes its queries need. Room uses this map to
    // check that each such converter is available when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoritePlaceDao.class, FavoritePlaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteLineDao.class, FavoriteLineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteScheduleDao.class, FavoriteScheduleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteBikeSharingStationDao.class, FavoriteBikeSharingStationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoritePointOfInterestDao.class, FavoritePointOfInterestDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are used.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist, so every version step comes from Migration objects handed to the
    // builder, such as those FavoritesDatabase offers from version 2 up to 10.
    return new ArrayList<Migration>();
  }

  // The first check skips the lock once the DAO exists. The second check inside the lock stops two
  // threads that both saw null from each building a DAO, so every caller gets the same instance.
  @Override
  public FavoritePlaceDao favoritePlaceDao() {
    if (_favoritePlaceDao != null) {
      return _favoritePlaceDao;
    } else {
      synchronized(this) {
        if(_favoritePlaceDao == null) {
          _favoritePlaceDao = new FavoritePlaceDao_Impl(this);
        }
        return _favoritePlaceDao;
      }
    }
  }

  // Same double-checked pattern as favoritePlaceDao, for lines.
  @Override
  public FavoriteLineDao favoriteLineDao() {
    if (_favoriteLineDao != null) {
      return _favoriteLineDao;
    } else {
      synchronized(this) {
        if(_favoriteLineDao == null) {
          _favoriteLineDao = new FavoriteLineDao_Impl(this);
        }
        return _favoriteLineDao;
      }
    }
  }

  // Same double-checked pattern, for schedules.
  @Override
  public FavoriteScheduleDao favoriteScheduleDao() {
    if (_favoriteScheduleDao != null) {
      return _favoriteScheduleDao;
    } else {
      synchronized(this) {
        if(_favoriteScheduleDao == null) {
          _favoriteScheduleDao = new FavoriteScheduleDao_Impl(this);
        }
        return _favoriteScheduleDao;
      }
    }
  }

  // Same double-checked pattern, for bike-sharing stations.
  @Override
  public FavoriteBikeSharingStationDao favoriteBikeSharingStationDao() {
    if (_favoriteBikeSharingStationDao != null) {
      return _favoriteBikeSharingStationDao;
    } else {
      synchronized(this) {
        if(_favoriteBikeSharingStationDao == null) {
          _favoriteBikeSharingStationDao = new FavoriteBikeSharingStationDao_Impl(this);
        }
        return _favoriteBikeSharingStationDao;
      }
    }
  }

  // Same double-checked pattern, for points of interest.
  @Override
  public FavoritePointOfInterestDao favoritePointOfInterestDao() {
    if (_favoritePointOfInterestDao != null) {
      return _favoritePointOfInterestDao;
    } else {
      synchronized(this) {
        if(_favoritePointOfInterestDao == null) {
          _favoritePointOfInterestDao = new FavoritePointOfInterestDao_Impl(this);
        }
        return _favoritePointOfInterestDao;
      }
    }
  }
}
