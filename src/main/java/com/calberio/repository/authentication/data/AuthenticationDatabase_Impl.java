/*
 * The Room implementation of AuthenticationDatabase, written in the form Room's generator gives
 * it: the open helper creates the tables `user`, `user_vehicles` and `user_transit_passes` at
 * version 1, checks on open that they have the columns the DAO reads, and hands out one
 * UserDao_Impl. The invalidation tracker watches the three tables, so the DAO's Flows run again
 * after every write.
 */
package com.calberio.repository.authentication.data;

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

import com.calberio.repository.authentication.data.local.UserDao;
import com.calberio.repository.authentication.data.local.UserDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements AuthenticationDatabase's one DAO accessor and the RoomDatabase hooks: how the file is
 * opened and checked, which tables are watched, how every row is wiped, and which converters and
 * migrations apply.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthenticationDatabase_Impl extends AuthenticationDatabase {
  // Created on first use by userDao and then shared; volatile so that the unlocked first check
  // there sees a fully built UserDao_Impl when another thread created it.
  private volatile UserDao _userDao;

  // Wraps the schema callbacks below in a RoomOpenHelper, then lets the factory from the builder's
  // configuration make the helper for the file named in config; a null name gives a database held
  // in memory.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version, the same number as
    // AuthenticationDatabase.VERSION; on each open RoomOpenHelper compares the hash kept in
    // room_master_table with the two strings passed after the delegate and stops the open when
    // they differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The user row is keyed by its text id; the whole postal address goes into the one TEXT
        // column address, which DefaultUserRepository reads back through
        // localDataSource.addressOf.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `phone` TEXT, `birthdate` TEXT, `imageUrl` TEXT, `address` TEXT, PRIMARY KEY(`id`))");
        // Vehicles are keyed by an INTEGER id; brand, model and seats must be present, while color
        // and licensePlate may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_vehicles` (`id` INTEGER NOT NULL, `brand` TEXT NOT NULL, `model` TEXT NOT NULL, `color` TEXT, `licensePlate` TEXT, `seats` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One row per pass id, so a pass cannot appear twice; enabled is an INTEGER because SQLite
        // has no boolean type, 0 for off and 1 for on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_transit_passes` (`passId` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`passId`))");
        // room_master_table holds the one row with the schema's identity hash that RoomOpenHelper
        // reads back on each open; INSERT OR REPLACE keeps it at one row when the tables are built
        // again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99bade62e63453ac8fa50b6c821b89c9')");
      }

      // Used by fallbackToDestructiveMigration: every table goes, then createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the three entity tables are dropped; room_master_table stays and its row is
        // overwritten by createAllTables. With no foreign keys between the tables, the drop order
        // does not matter.
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `user_vehicles`");
        db.execSQL("DROP TABLE IF EXISTS `user_transit_passes`");
        // mCallbacks is null when the builder was given no callback, hence the check before each
        // loop here and in onCreate and onOpen.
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
        // mDatabase must be set before the invalidation tracker starts, as the tracker sets up its
        // change log on this connection; the callbacks run last, so they see a tracker ready to
        // report writes.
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

      // After a migration, each table must have exactly the columns below (name, affinity, NOT
      // NULL, primary key); a difference stops the open with the expected and found shapes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Arguments are name, type affinity, NOT NULL, position in the primary key (1 for the
        // first key column, 0 for none), default value and origin; so id is the one key column and
        // email the one other required column.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(8);
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("birthdate", new TableInfo.Column("birthdate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read takes the live shape of the table from SQLite; a missing table reads as
        // no columns and so fails the comparison.
        final TableInfo _existingUser = TableInfo.read(db, "user");
        if (!_infoUser.equals(_existingUser)) {
          // The check returns at the first table that differs, so a report names only that table
          // even when several differ.
          return new RoomOpenHelper.ValidationResult(false, "user.\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsUserVehicles = new HashMap<String, TableInfo.Column>(6);
        _columnsUserVehicles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVehicles.put("brand", new TableInfo.Column("brand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVehicles.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVehicles.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVehicles.put("licensePlate", new TableInfo.Column("licensePlate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserVehicles.put("seats", new TableInfo.Column("seats", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoUserVehicles = new TableInfo("user_vehicles", _columnsUserVehicles, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingUserVehicles = TableInfo.read(db, "user_vehicles");
        if (!_infoUserVehicles.equals(_existingUserVehicles)) {
          return new RoomOpenHelper.ValidationResult(false, "user_vehicles.\n Expected:\n" + _infoUserVehicles + "\n Found:\n" + _existingUserVehicles);
        }
        final HashMap<String, TableInfo.Column> _columnsUserTransitPasses = new HashMap<String, TableInfo.Column>(2);
        _columnsUserTransitPasses.put("passId", new TableInfo.Column("passId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserTransitPasses.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoUserTransitPasses = new TableInfo("user_transit_passes", _columnsUserTransitPasses, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingUserTransitPasses = TableInfo.read(db, "user_transit_passes");
        if (!_infoUserTransitPasses.equals(_existingUserTransitPasses)) {
          return new RoomOpenHelper.ValidationResult(false, "user_transit_passes.\n Expected:\n" + _infoUserTransitPasses + "\n Found:\n" + _existingUserTransitPasses);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "99bade62e63453ac8fa50b6c821b89c9", "99bade62e63453ac8fa50b6c821b89c9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no FTS shadow table or view is declared; the tracker watches
    // just the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user", "user_vehicles", "user_transit_passes");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `user_vehicles`");
      _db.execSQL("DELETE FROM `user_transit_passes`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even after a thrown error, rolling back when setTransactionSuccessful
      // was not reached.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file first, so the VACUUM that
      // follows can shrink it; the cursor is closed at once, as only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while a caller's outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check, when the database is built,
    // that each was given to the builder.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration is declared, so an upgrade from another version depends on migrations or a
  // destructive fallback set on the builder.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public UserDao userDao() {
    // Double-checked: the fast path reads the volatile field without locking; only the first
    // callers take the lock, and the second null check inside keeps it to one UserDao_Impl.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
