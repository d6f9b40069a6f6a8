/*
 * The Room implementation of AroundMeV2Database, written in the form Room's generator gives it: the
 * open helper creates the tables `map_filters` and `map_settings` at version 1, checks on open that
 * they have the columns the DAO reads, and hands out one AroundMeV2Dao_Impl. The invalidation
 * tracker watches both tables, so the DAO's Flows run again after every write.
 */
package com.calberio.repository.aroundme.v2.database;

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
public final class AroundMeV2Database_Impl extends AroundMeV2Database {
  // Being volatile lets the unlocked read in aroundMeV2Dao see a fully built DAO once another
  // thread has created it.
  private volatile AroundMeV2Dao _aroundMeV2Dao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper checks and records the schema version given here. It has to stay equal to
    // AroundMeV2Database.VERSION.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // map_filters is keyed by id alone, so two sub-filters with the same id share one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `map_filters` (`id` TEXT NOT NULL, `category` TEXT NOT NULL, `type` TEXT, `mode` TEXT, `operator` TEXT, `enabled` INTEGER NOT NULL, `displayable` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite key (kind, name) lets one name exist under several kinds. saveSetting's
        // REPLACE and selectOnly's insert conflict on this pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `map_settings` (`kind` TEXT NOT NULL, `name` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`kind`, `name`))");
        // RoomOpenHelper compares the identity hash kept in room_master_table with the hashes
        // passed alongside this delegate when it opens the file.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1e0c3f9a7b42e6b8c1d2e3f4a5b6c7')");
      }

      // Used by fallbackToDestructiveMigration: every table goes, then createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `map_filters`");
        db.execSQL("DROP TABLE IF EXISTS `map_settings`");
        // mCallbacks holds the callbacks added on the builder, and is null when there are none.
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
        // The database handle and the invalidation tracker are set up before the callbacks' onOpen
        // runs. The DAO's Flows depend on that tracker to learn of writes.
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
        // Before any migration, Room's sync triggers for FTS tables are removed. This database
        // declares no FTS tables.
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
        // The fourth Column argument is the column's position in the primary key, with 0 meaning
        // none. Here id is 1, and below kind is 1 and name is 2, matching PRIMARY KEY(`kind`,
        // `name`).
        final HashMap<String, TableInfo.Column> _columnsFilters = new HashMap<String, TableInfo.Column>(7);
        _columnsFilters.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilters.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilters.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilters.put("mode", new TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilters.put("operator", new TableInfo.Column("operator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilters.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilters.put("displayable", new TableInfo.Column("displayable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoFilters = new TableInfo("map_filters", _columnsFilters, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read reads the shape the file actually has. The equals check then compares
        // columns, foreign keys and indices against the expected shape.
        final TableInfo _existingFilters = TableInfo.read(db, "map_filters");
        if (!_infoFilters.equals(_existingFilters)) {
          return new RoomOpenHelper.ValidationResult(false, "map_filters.\n Expected:\n" + _infoFilters + "\n Found:\n" + _existingFilters);
        }
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(3);
        _columnsSettings.put("kind", new TableInfo.Column("kind", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettings.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSettings = new TableInfo("map_settings", _columnsSettings, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSettings = TableInfo.read(db, "map_settings");
        if (!_infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "map_settings.\n Expected:\n" + _infoSettings + "\n Found:\n" + _existingSettings);
        }
        // Both tables match, so the open goes on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d1e0c3f9a7b42e6b8c1d2e3f4a5b6c7", "5d1e0c3f9a7b42e6b8c1d2e3f4a5b6c7");
    // The file name comes from config.name, which Room.databaseBuilder takes from
    // AroundMeV2Database.NAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views. Writes to the two listed tables notify observers,
    // and the DAO's createFlow calls name the same two tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "map_filters", "map_settings");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit in one transaction. The tracker then makes the DAO's Flows emit empty
      // lists.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `map_filters`");
      _db.execSQL("DELETE FROM `map_settings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the commit, a full checkpoint writes the log back into the database file, and VACUUM
      // then shrinks the file. VACUUM cannot run inside a transaction, so it is skipped when the
      // caller already holds one.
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
    // The DAO needs no type converters, so it maps to an empty list.
    _typeConvertersMap.put(AroundMeV2Dao.class, AroundMeV2Dao_Impl.getRequiredConverters());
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
    // There are no auto-migrations here. With no Migration given, a version change falls to the
    // builder's fallbackToDestructiveMigration, which drops both tables through dropAllTables.
    return new ArrayList<Migration>();
  }

  @Override
  public AroundMeV2Dao aroundMeV2Dao() {
    // After the first call this returns without taking the lock.
    if (_aroundMeV2Dao != null) {
      return _aroundMeV2Dao;
    } else {
      synchronized(this) {
        // The second check inside the lock means that when two threads race on the first call,
        // only one DAO is built.
        if(_aroundMeV2Dao == null) {
          _aroundMeV2Dao = new AroundMeV2Dao_Impl(this);
        }
        return _aroundMeV2Dao;
      }
    }
  }
}
