/*
 * The Room implementation of TicketingDatabase, written in the form Room's generator gives it: the
 * open helper creates the six ticketing tables at version 46 (the schema the migrations lead to),
 * checks on open that each table has the columns its DAO reads, and hands out one DAO of each
 * kind. The invalidation tracker watches every table, so the DAOs' flows run again after writes.
 */
package com.calberio.android.eticketing.data;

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
import com.calberio.android.eticketing.data.dao.ContractDao;
import com.calberio.android.eticketing.data.dao.ContractDao_Impl;
import com.calberio.android.eticketing.data.dao.EticketProfileDao;
import com.calberio.android.eticketing.data.dao.EticketProfileDao_Impl;
import com.calberio.android.eticketing.data.dao.OfflineValidationDao;
import com.calberio.android.eticketing.data.dao.OfflineValidationDao_Impl;
import com.calberio.android.eticketing.data.dao.ProductFilterDao;
import com.calberio.android.eticketing.data.dao.ProductFilterDao_Impl;
import com.calberio.android.eticketing.data.dao.UserDao;
import com.calberio.android.eticketing.data.dao.UserDao_Impl;
import com.calberio.android.eticketing.data.dao.ValidationDao;
import com.calberio.android.eticketing.data.dao.ValidationDao_Impl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every DAO getter below returns one shared instance per database object, built on first use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketingDatabase_Impl extends TicketingDatabase {
  // This value is written into room_master_table when the tables are created. It is also passed to
  // RoomOpenHelper as both the identity hash and the legacy hash. On open, Room compares it with
  // the stored value and refuses a file whose hash differs, so a schema change here needs a new
  // version and a new hash together.
  private static final String IDENTITY_HASH = "5b1e7d0c4a9f2e83d6c1b0a7f4e29d58";

  // Order matters: onValidateSchema pairs TABLES[i] with SCHEMA[i], so both arrays must list the
  // six tables in the same order. The same list drives dropAllTables, clearAllTables and the
  // tables the invalidation tracker can observe.
  private static final String[] TABLES = {"eticket_users", "eticket_profile", "eticket_contracts",
      "eticket_validations", "eticket_product_filters", "offline_validations"};

  // Each table: its CREATE statement, then its columns as name, affinity, NOT NULL ("1"/"0") and
  // primary-key position, four strings per column.
  private static final String[][] SCHEMA = {
    {"CREATE TABLE IF NOT EXISTS `eticket_users` (`user_id` INTEGER NOT NULL, `externalAccessToken` TEXT, PRIMARY KEY(`user_id`))",
      "user_id", "INTEGER", "1", "1", "externalAccessToken", "TEXT", "0", "0"},
    {"CREATE TABLE IF NOT EXISTS `eticket_profile` (`profile_id` INTEGER NOT NULL, `supportId` TEXT, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT, `birthdate` INTEGER, `phone` TEXT, `isEditable` INTEGER NOT NULL, PRIMARY KEY(`profile_id`))",
      "profile_id", "INTEGER", "1", "1", "supportId", "TEXT", "0", "0", "firstName", "TEXT", "1", "0",
      "lastName", "TEXT", "1", "0", "email", "TEXT", "0", "0", "birthdate", "INTEGER", "0", "0",
      "phone", "TEXT", "0", "0", "isEditable", "INTEGER", "1", "0"},
    {"CREATE TABLE IF NOT EXISTS `eticket_contracts` (`creationDate` INTEGER, `freeTransferRemaining` INTEGER NOT NULL, `contract_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `profile_id` INTEGER, `onThisSupport` INTEGER NOT NULL, `remainingTickets` INTEGER NOT NULL, `remainingValidations` INTEGER, `showNotification` INTEGER NOT NULL, `startDate` INTEGER, `status` TEXT NOT NULL, `validationMethod` TEXT NOT NULL, `activeTickets` INTEGER NOT NULL, `delayBeforeChange` INTEGER, `qrCode` TEXT, `product_id` TEXT NOT NULL, `maxNumberOfProduct` INTEGER NOT NULL, `minNumberOfProduct` INTEGER NOT NULL, `orderForDisplay` INTEGER NOT NULL, `description` TEXT NOT NULL, `imgUrl` TEXT NOT NULL, `label` TEXT NOT NULL, `multiValidationEnabled` INTEGER NOT NULL, `numberOfTickets` INTEGER NOT NULL, `offlineValidationEnabled` INTEGER NOT NULL, `productType` TEXT NOT NULL, `validationEnabled` INTEGER NOT NULL, `dateCreated` INTEGER NOT NULL, `providerId` TEXT NOT NULL, `amount` INTEGER NOT NULL, `currency` TEXT NOT NULL, `origin` TEXT, `destination` TEXT, `expirationDate` INTEGER, `supportId` TEXT, `cityName` TEXT, `validationOptions` TEXT, `caption` TEXT, `multiValidationProofs` TEXT, PRIMARY KEY(`contract_id`))",
      "creationDate", "INTEGER", "0", "0", "freeTransferRemaining", "INTEGER", "1", "0", "contract_id", "TEXT", "1", "1",
      "user_id", "INTEGER", "1", "0", "profile_id", "INTEGER", "0", "0", "onThisSupport", "INTEGER", "1", "0",
      "remainingTickets", "INTEGER", "1", "0", "remainingValidations", "INTEGER", "0", "0", "showNotification", "INTEGER", "1", "0",
      "startDate", "INTEGER", "0", "0", "status", "TEXT", "1", "0", "validationMethod", "TEXT", "1", "0",
      "activeTickets", "INTEGER", "1", "0", "delayBeforeChange", "INTEGER", "0", "0", "qrCode", "TEXT", "0", "0",
      "product_id", "TEXT", "1", "0", "maxNumberOfProduct", "INTEGER", "1", "0", "minNumberOfProduct", "INTEGER", "1", "0",
      "orderForDisplay", "INTEGER", "1", "0", "description", "TEXT", "1", "0", "imgUrl", "TEXT", "1", "0",
      "label", "TEXT", "1", "0", "multiValidationEnabled", "INTEGER", "1", "0", "numberOfTickets", "INTEGER", "1", "0",
      "offlineValidationEnabled", "INTEGER", "1", "0", "productType", "TEXT", "1", "0", "validationEnabled", "INTEGER", "1", "0",
      "dateCreated", "INTEGER", "1", "0", "providerId", "TEXT", "1", "0", "amount", "INTEGER", "1", "0",
      "currency", "TEXT", "1", "0", "origin", "TEXT", "0", "0", "destination", "TEXT", "0", "0",
      "expirationDate", "INTEGER", "0", "0", "supportId", "TEXT", "0", "0", "cityName", "TEXT", "0", "0",
      "validationOptions", "TEXT", "0", "0", "caption", "TEXT", "0", "0", "multiValidationProofs", "TEXT", "0", "0"},
    {"CREATE TABLE IF NOT EXISTS `eticket_validations` (`validation_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `validationTimestamp` INTEGER NOT NULL, `qrCode` TEXT, `supportId` TEXT, `network` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `profile_id` INTEGER, `contract_id` TEXT NOT NULL, `productLabel` TEXT NOT NULL, `productDescription` TEXT NOT NULL, `contractValidationId` TEXT, `isATransfer` INTEGER NOT NULL, `remainingTime` INTEGER NOT NULL, `numberOfUnitsValidated` INTEGER NOT NULL, `endValidityDate` INTEGER NOT NULL, `transactionState` TEXT NOT NULL)",
      "validation_id", "INTEGER", "1", "1", "validationTimestamp", "INTEGER", "1", "0", "qrCode", "TEXT", "0", "0",
      "supportId", "TEXT", "0", "0", "network", "TEXT", "1", "0", "user_id", "INTEGER", "1", "0",
      "profile_id", "INTEGER", "0", "0", "contract_id", "TEXT", "1", "0", "productLabel", "TEXT", "1", "0",
      "productDescription", "TEXT", "1", "0", "contractValidationId", "TEXT", "0", "0", "isATransfer", "INTEGER", "1", "0",
      "remainingTime", "INTEGER", "1", "0", "numberOfUnitsValidated", "INTEGER", "1", "0", "endValidityDate", "INTEGER", "1", "0",
      "transactionState", "TEXT", "1", "0"},
    {"CREATE TABLE IF NOT EXISTS `eticket_product_filters` (`filter_id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`filter_id`))",
      "filter_id", "TEXT", "1", "1", "value", "TEXT", "1", "0"},
    {"CREATE TABLE IF NOT EXISTS `offline_validations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contract_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `number_validated` INTEGER NOT NULL, `qrcode` TEXT NOT NULL, `validation_timestamp` INTEGER NOT NULL, `sync_state` TEXT NOT NULL, `validation_option_code` TEXT, `lat` REAL, `lng` REAL)",
      "id", "INTEGER", "1", "1", "contract_id", "TEXT", "1", "0", "user_id", "INTEGER", "1", "0",
      "number_validated", "INTEGER", "1", "0", "qrcode", "TEXT", "1", "0", "validation_timestamp", "INTEGER", "1", "0",
      "sync_state", "TEXT", "1", "0", "validation_option_code", "TEXT", "0", "0", "lat", "REAL", "0", "0", "lng", "REAL", "0", "0"},
  };

  // Each DAO field stays null until its getter first runs; volatile lets a thread that skips the
  // lock see a fully built instance.
  private volatile UserDao _userDao;

  // Cached by eticketProfileDao() and created on its first call.
  private volatile EticketProfileDao _eticketProfileDao;

  // Cached by contractDao() and created on its first call.
  private volatile ContractDao _contractDao;

  // Cached by validationDao() and created on its first call.
  private volatile ValidationDao _validationDao;

  // Cached by productFilterDao() and created on its first call.
  private volatile ProductFilterDao _productFilterDao;

  // Cached by offlineValidationDao() and created on its first call.
  private volatile OfflineValidationDao _offlineValidationDao;

  // Builds the SQLite helper whose callback runs the delegate below whenever the database file is
  // opened, for creation, migration and schema checking.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 46 is compared with the version stored in the file. A fresh file gets
    // createAllTables; an older one goes through the configured migrations or the destructive
    // fallback, and onValidateSchema then checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(46) {
      // Runs on an empty database, and again after dropAllTables when the destructive fallback
      // wipes the file.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // _table[0] is each table's CREATE statement; the column strings after it are read only by
        // onValidateSchema. IF NOT EXISTS lets the call repeat on a file that already has a table.
        for (String[] _table : SCHEMA) {
          db.execSQL(_table[0]);
        }
        // Indexes are created after the tables they reference; queries that filter contracts by
        // user_id can use this one.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_eticket_contracts_user_id` ON `eticket_contracts` (`user_id`)");
        // The pair (contract_id, contractValidationId) must be unique, so inserting the same
        // contract validation twice fails unless the insert resolves conflicts. SQLite treats
        // NULLs as distinct in a unique index, so rows whose contractValidationId is null never
        // collide.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_eticket_validations_contract_id_contractValidationId` ON `eticket_validations` (`contract_id`, `contractValidationId`)");
        // This is Room's own bookkeeping table; it is not in TABLES, so it is never dropped,
        // cleared or observed by the code below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at that fixed id, so running createAllTables again
        // overwrites the hash instead of adding a row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      // Used by fallbackToDestructiveMigration: every table goes, then createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the six tables are dropped; SQLite drops their indexes with them, and
        // room_master_table stays.
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks holds the callbacks given to the database builder and is null when none were
        // added; each one is told of the wipe after all tables are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once on a newly created file, after createAllTables, so callbacks here can already
      // write to every table.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored first, then the invalidation tracker is set up on it, and only
        // then do the builder callbacks run, so they work on a database whose tracker is ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Room's step before any migration runs: DBUtil removes any FTS sync triggers left in the
      // file.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // There is nothing to restore after migrating; the shadow-table map in
      // createInvalidationTracker is empty, so there are no FTS tables.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // After a migration, each table must have exactly the columns of SCHEMA (name, affinity,
      // NOT NULL, primary key); a difference stops the open with the expected and found shapes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Tables are checked one by one and the check stops at the first mismatch, so the message
        // names only that table.
        for (int _t = 0; _t < TABLES.length; _t++) {
          final String[] _table = SCHEMA[_t];
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>();
          // Columns start at index 1 in groups of four. For eticket_users (nine strings), _i takes
          // 1 and then 5, building user_id and externalAccessToken. The loop stops at 9 because 9
          // + 3 is not below 9.
          for (int _i = 1; _i + 3 < _table.length; _i += 4) {
            // The third string becomes the NOT NULL flag ("1" means true) and the fourth becomes
            // the primary-key position, which is 0 for a column outside the key; no default value
            // is expected for any column.
            _columns.put(_table[_i], new TableInfo.Column(_table[_i], _table[_i + 1], "1".equals(_table[_i + 2]),
                Integer.parseInt(_table[_i + 3]), null, TableInfo.CREATED_FROM_ENTITY));
          }
          // Foreign keys and indexes are passed as empty sets, and only the column maps are
          // compared below, so the two indexes made in createAllTables are not checked here.
          final TableInfo _info = new TableInfo(TABLES[_t], _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
          // TableInfo.read reads the table's actual columns from the open file.
          final TableInfo _existing = TableInfo.read(db, TABLES[_t]);
          if (!_info.columns.equals(_existing.columns)) {
            // An invalid result makes Room abort the open with this text, which holds the table
            // name and both column sets.
            return new RoomOpenHelper.ValidationResult(false, TABLES[_t] + ".\n Expected:\n" + _info + "\n Found:\n" + _existing);
          }
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // config.name is the file name set on the builder; an in-memory builder gives null here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the database configuration, so a builder that sets another SQLite
    // helper factory changes what is built here.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Both maps are empty because the schema has no FTS shadow tables and no views; only names in
  // TABLES can be observed.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  // Empties all six tables but keeps their structure and room_master_table.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes share one transaction, so a failing delete leaves every table as it was.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // This runs even when a delete failed. The transaction ends, rolled back unless marked
      // successful, and then a full WAL checkpoint and VACUUM shrink the file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables runs inside an outer
      // transaction, endTransaction above leaves that transaction open and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists, for each DAO, the type converter classes its implementation needs; Room checks that
  // each one was supplied when the database is built.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EticketProfileDao.class, EticketProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContractDao.class, ContractDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ValidationDao.class, ValidationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductFilterDao.class, ProductFilterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineValidationDao.class, OfflineValidationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // There are no auto-migration specs, so every upgrade path comes from the builder's migrations
  // or its fallback.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // Returns an empty list, so Room adds no auto-migrations of its own to those given on the
  // builder.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Double-checked lazy creation: the unlocked read returns a cached DAO quickly, and the second
  // check under the lock ensures that two racing threads still build only one UserDao_Impl.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    }
    synchronized(this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }

  @Override
  public EticketProfileDao eticketProfileDao() {
    if (_eticketProfileDao != null) {
      return _eticketProfileDao;
    }
    // The lock is the database object itself, shared by all six getters, so creating one DAO
    // briefly blocks the first creation of the others.
    synchronized(this) {
      if (_eticketProfileDao == null) {
        _eticketProfileDao = new EticketProfileDao_Impl(this);
      }
      return _eticketProfileDao;
    }
  }

  // Same lazy pattern as userDao(); every caller gets the same ContractDao_Impl for this database
  // object.
  @Override
  public ContractDao contractDao() {
    if (_contractDao != null) {
      return _contractDao;
    }
    synchronized(this) {
      if (_contractDao == null) {
        _contractDao = new ContractDao_Impl(this);
      }
      return _contractDao;
    }
  }

  // Same lazy pattern as userDao(); every caller gets the same ValidationDao_Impl for this
  // database object.
  @Override
  public ValidationDao validationDao() {
    if (_validationDao != null) {
      return _validationDao;
    }
    synchronized(this) {
      if (_validationDao == null) {
        _validationDao = new ValidationDao_Impl(this);
      }
      return _validationDao;
    }
  }

  // Same lazy pattern as userDao(); every caller gets the same ProductFilterDao_Impl for this
  // database object.
  @Override
  public ProductFilterDao productFilterDao() {
    if (_productFilterDao != null) {
      return _productFilterDao;
    }
    synchronized(this) {
      if (_productFilterDao == null) {
        _productFilterDao = new ProductFilterDao_Impl(this);
      }
      return _productFilterDao;
    }
  }

  // Same lazy pattern as userDao(); every caller gets the same OfflineValidationDao_Impl for this
  // database object.
  @Override
  public OfflineValidationDao offlineValidationDao() {
    if (_offlineValidationDao != null) {
      return _offlineValidationDao;
    }
    synchronized(this) {
      if (_offlineValidationDao == null) {
        _offlineValidationDao = new OfflineValidationDao_Impl(this);
      }
      return _offlineValidationDao;
    }
  }
}
