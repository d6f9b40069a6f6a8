/*
 * The Room implementation of TokenDatabase, written in the form Room's generator gives it: the
 * open helper creates the table `tokens` at version 1, checks on open that it has the columns the
 * DAO reads, and hands out one TokenDao_Impl. The invalidation tracker watches `tokens`, so the
 * DAO's Flow runs again after every write.
 */
package com.calberio.repository.core.data.token;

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

/**
 * The suppressed warnings cover the unchecked generics and deprecated Room members that the class
 * calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenDatabase_Impl extends TokenDatabase {
  // Holds the single TokenDao_Impl once tokenDao has built it. It is volatile so that a thread
  // seeing it non-null also sees a fully built DAO, which the unlocked first check in tokenDao
  // relies on.
  private volatile TokenDao _tokenDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version Room compares with the file's stored version to choose between
    // creating, migrating or simply opening. It must stay equal to TokenDatabase.VERSION.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // kind is the primary key, so the table holds at most one row per kind, for example one
        // "user" row and one "app" row. refreshToken and expiresIn are the only nullable columns,
        // matching the nullable fields of TokenEntity.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tokens` (`kind` TEXT NOT NULL, `accessToken` TEXT NOT NULL, `tokenType` TEXT NOT NULL, `refreshToken` TEXT, `expiresIn` INTEGER, PRIMARY KEY(`kind`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps this identity hash in row 42 and checks it on each open against the hashes
        // passed to RoomOpenHelper below. A file written under a different schema, with no
        // migration to bridge it, fails to open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'afb7c2a0ae9f196080b2ff0b611db8a2')");
      }

      // Used by fallbackToDestructiveMigration: every table goes, then createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `tokens`");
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
        // This is set before the tracker starts and before any callback runs, so both work on the
        // database just opened.
        mDatabase = db;
        // Starts invalidation tracking on this connection. Without it, writes to tokens would not
        // wake the DAO's Flow.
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
        // Removes any full-text-search sync triggers Room left in the file, so migration
        // statements do not fire them.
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
        // The map is sized for the five columns of tokens.
        final HashMap<String, TableInfo.Column> _columnsTokens = new HashMap<String, TableInfo.Column>(5);
        // The 1 is kind's position in the primary key; 0 marks a column outside it.
        _columnsTokens.put("kind", new TableInfo.Column("kind", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokens.put("accessToken", new TableInfo.Column("accessToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokens.put("tokenType", new TableInfo.Column("tokenType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokens.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokens.put("expiresIn", new TableInfo.Column("expiresIn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTokens = new TableInfo("tokens", _columnsTokens, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table as it now stands in the file, so the check covers what create or
        // migration actually produced.
        final TableInfo _existingTokens = TableInfo.read(db, "tokens");
        if (!_infoTokens.equals(_existingTokens)) {
          return new RoomOpenHelper.ValidationResult(false, "tokens.\n Expected:\n" + _infoTokens + "\n Found:\n" + _existingTokens);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "afb7c2a0ae9f196080b2ff0b611db8a2", "afb7c2a0ae9f196080b2ff0b611db8a2");
    // The file name comes from the Room builder's configuration. The callback above runs the
    // create, migrate and validate steps.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tokens is watched. The empty maps mean there are no FTS shadow tables and no views to
    // follow.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tokens");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in one transaction, so it takes effect completely or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tokens`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log back into the main file. VACUUM can then shrink
      // the file, but SQLite refuses VACUUM inside a transaction, hence the check below.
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
    // Tells Room which converter classes TokenDao_Impl needs, so Room can check they were given to
    // the builder.
    _typeConvertersMap.put(TokenDao.class, TokenDao_Impl.getRequiredConverters());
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
    // There are no auto-migrations, so a version change needs a hand-written Migration or a
    // destructive fallback.
    return new ArrayList<Migration>();
  }

  @Override
  public TokenDao tokenDao() {
    // First check without the lock; once the DAO exists, calls return here without synchronizing.
    if (_tokenDao != null) {
      return _tokenDao;
    } else {
      synchronized(this) {
        // Second check under the lock, so two threads racing past the first check still build only
        // one DAO.
        if(_tokenDao == null) {
          _tokenDao = new TokenDao_Impl(this);
        }
        return _tokenDao;
      }
    }
  }
}
