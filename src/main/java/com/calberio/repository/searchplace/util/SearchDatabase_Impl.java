/*
 * The Room implementation of SearchDatabase, in the form Room's generator gives it: the open helper
 * creates the tables SearchPlace and SearchPlaceLine (whose rows go with their place: ON DELETE
 * CASCADE, foreign keys switched on at open) at version 1, checks on open that each has the columns
 * PlaceDao_Impl reads, and hands out one PlaceDao_Impl. The invalidation tracker watches both tables.
 */
package com.calberio.repository.searchplace.util;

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

import com.calberio.repository.searchplace.data.PlaceDao;
import com.calberio.repository.searchplace.data.PlaceDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDatabase_Impl extends SearchDatabase {
  // Identity hash of the schema. It is written into room_master_table when the tables are created,
  // and it is given to RoomOpenHelper as both the current and the legacy hash. RoomOpenHelper
  // compares it with the stored hash when it opens an existing file, and a file that holds a
  // different hash is refused.
  private static final String HASH = "9d2e7a41c3b85f06e1a4d7c2b9f03e58";

  // The order matters: TABLES[i] pairs with COLUMNS.get(i) in onValidateSchema, and the parent
  // table SearchPlace comes before SearchPlaceLine.
  private static final String[] TABLES = {"SearchPlace", "SearchPlaceLine"};

  // createAllTables runs these in order. SearchPlaceLine references SearchPlace, so the parent is
  // created first, and IF NOT EXISTS lets both run on a file that already has the tables.
  private static final String[] CREATE = {
      "CREATE TABLE IF NOT EXISTS `SearchPlace` (`id` TEXT NOT NULL, `gisId` TEXT, `name` TEXT NOT NULL, `city` TEXT, `postalCode` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `type` TEXT NOT NULL, `rawType` TEXT NOT NULL, `modes` TEXT NOT NULL, `subCategoryId` TEXT, `inseeCode` TEXT, `timestamp` INTEGER NOT NULL, `brandId` TEXT, `linkedPoiId` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `SearchPlaceLine` (`placeId` TEXT NOT NULL, `id` TEXT NOT NULL, `operatorId` TEXT NOT NULL, `sName` TEXT NOT NULL, `lName` TEXT, `mode` TEXT NOT NULL, `color` TEXT NOT NULL, `textColor` TEXT, `imageName` TEXT, `imageTimestamp` TEXT, PRIMARY KEY(`placeId`, `id`), FOREIGN KEY(`placeId`) REFERENCES `SearchPlace`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)"
  };

  // The columns PlaceDao_Impl reads, table by table, in the order of TABLES.
  private static final List<List<String>> COLUMNS = Arrays.asList(
      Arrays.asList("id", "gisId", "name", "city", "postalCode", "latitude", "longitude", "type", "rawType", "modes", "subCategoryId", "inseeCode", "timestamp", "brandId", "linkedPoiId"),
      Arrays.asList("placeId", "id", "operatorId", "sName", "lName", "mode", "color", "textColor", "imageName", "imageTimestamp"));

  // Volatile, so the unlocked first check in placeDao sees a fully built instance that another
  // thread published.
  private volatile PlaceDao _placeDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 1 is the schema version. RoomOpenHelper calls this delegate's hooks while it creates,
    // migrates, validates and opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String sql : CREATE) {
          db.execSQL(sql);
        }
        // The master table holds one row whose hash RoomOpenHelper reads back on later opens.
        // INSERT OR REPLACE keeps it at that single row if creation runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // Registered callbacks are told after the drop, so they can react to the lost data.
        // mCallbacks is null-checked because none may be registered.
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
        db.execSQL("PRAGMA foreign_keys = ON");
        // mDatabase is set before the invalidation tracker initialises on it and before user
        // callbacks run.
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
        // Room's pre-migration step, which drops any full-text sync triggers before a migration
        // runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Only the presence of each expected column is checked; types, nullability, keys and extra
        // columns are not compared. For example, if SearchPlaceLine lacks imageTimestamp, the loop
        // returns false at i = 1 with the expected list and the table info it found, and
        // RoomOpenHelper then refuses the database.
        for (int i = 0; i < TABLES.length; i++) {
          final TableInfo _existing = TableInfo.read(db, TABLES[i]);
          if (!_existing.columns.keySet().containsAll(COLUMNS.get(i))) {
            return new RoomOpenHelper.ValidationResult(false, TABLES[i] + ".\n Expected columns:\n" + COLUMNS.get(i) + "\n Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, HASH, HASH);
    // The file name comes from the configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so changes are tracked on the two tables alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // SearchPlace is emptied first. With foreign keys on, the cascade already removes the line
      // rows, and the second DELETE clears any rows still left.
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Both steps run after the transaction ends. The checkpoint writes the write-ahead log back
      // into the main file. VACUUM, which SQLite forbids inside a transaction, is skipped when
      // this call was nested in an outer transaction that is still open.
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
    // PlaceDao needs no type converters, so its list is empty.
    _typeConvertersMap.put(PlaceDao.class, Collections.<Class<?>>emptyList());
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
    // There are no auto-migrations at schema version 1.
    return new ArrayList<Migration>();
  }

  @Override
  public PlaceDao placeDao() {
    // Double-checked locking: once the DAO is built, the fast path skips the lock. The second
    // check under the lock keeps two threads from each creating a PlaceDao_Impl.
    if (_placeDao != null) {
      return _placeDao;
    }
    synchronized (this) {
      if (_placeDao == null) {
        _placeDao = new PlaceDao_Impl(this);
      }
      return _placeDao;
    }
  }
}
