/*
 * Stores validation records in the eticket_validations table and reads them back as
 * ValidationEntity objects through the RoomDatabase passed to the constructor. Writes (one insert,
 * a batch insert and a delete of every row) each run as suspending calls inside an explicit begin,
 * mark-successful, end transaction. Reads come in three forms: Flows that re-run their query
 * whenever the table is invalidated, one-shot suspending calls, and one blocking call; all sort
 * newest validationTimestamp first. Every reader maps a cursor row the same way, checking nullable
 * columns with isNull and passing dates and transaction state through the two converter fields
 * shared with the insert adapter. A NULL validationTimestamp or endValidityDate makes a read throw
 * IllegalStateException.
 */
package com.calberio.android.eticketing.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calberio.android.eticketing.data.TransactionState;
import com.calberio.android.eticketing.data.converters.DateConverter;
import com.calberio.android.eticketing.data.converters.TransactionStateConverter;
import com.calberio.android.eticketing.data.entity.ValidationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements ValidationDao by turning each method into SQL against __db. Apart from the two
 * reusable write statements and the converters, it keeps no state between calls.
 */
public final class ValidationDao_Impl implements ValidationDao {
  /**
   * Database that every method goes through: it opens and ends transactions, runs cursors and
   * tracks table invalidation for the Flow readers.
   */
  private final RoomDatabase __db;

  /**
   * Insert helper built once in the constructor. It reuses one INSERT statement across calls and
   * binds each entity through the bind method below.
   */
  private final EntityInsertionAdapter<ValidationEntity> __insertionAdapterOfValidationEntity;

  /**
   * Turns a Date into a nullable Long for the two date columns and turns it back when reading. The
   * same instance serves writes and reads, so both directions stay consistent.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Turns TransactionState into the String stored in transactionState (toString) and back into the
   * enum type (toType). It is shared by the insert adapter and all readers.
   */
  private final TransactionStateConverter __transactionStateConverter = new TransactionStateConverter();

  /**
   * DELETE statement that deleteAll acquires and releases on each call, so repeated calls can
   * reuse one compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only wires up the adapters; no SQL runs until a DAO method is called. The insert and delete
   * statements both depend on __db, so they are built after it is assigned.
   */
  public ValidationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds an entity's sixteen fields to the sixteen placeholders, in the same order as the
    // column list in createQuery. Reordering either side without the other would store values in
    // the wrong columns.
    this.__insertionAdapterOfValidationEntity = new EntityInsertionAdapter<ValidationEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a constraint conflict fails the statement and no existing row is
        // replaced. nullif(?, 0) turns a bound id of 0 into NULL, so a new entity with id 0 is not
        // stored with the literal key 0, while an id such as 7 is passed through unchanged.
        return "INSERT OR ABORT INTO `eticket_validations` (`validation_id`,`validationTimestamp`,`qrCode`,`supportId`,`network`,`user_id`,`profile_id`,`contract_id`,`productLabel`,`productDescription`,`contractValidationId`,`isATransfer`,`remainingTime`,`numberOfUnitsValidated`,`endValidityDate`,`transactionState`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ValidationEntity value) {
        // Binds the id as a long into the nullif placeholder. Readers load it back with getInt.
        statement.bindLong(1, value.getId());
        // Binds the timestamp as the converter's Long, or as NULL when the converter returns null.
        // Every reader demands a non-null value here and throws otherwise, so a row written with a
        // null timestamp breaks any read that returns it.
        final Long _tmp = __dateConverter.toTimestamp(value.getValidationTimestamp());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        // qrCode is nullable both ways: NULL is bound here and readers check isNull before
        // getString.
        if (value.getQrCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getQrCode());
        }
        // supportId follows the same nullable pattern as qrCode.
        if (value.getSupportId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSupportId());
        }
        // network is bound without a null branch. Readers likewise call getString on it without an
        // isNull check.
        statement.bindString(5, value.getNetwork());
        // userId is a primitive, so it is always bound. Both Flow readers filter on this column.
        statement.bindLong(6, value.getUserId());
        // profileId is nullable. A stored NULL can never match the profile-filtered Flow, because
        // SQL equality with NULL is never true.
        if (value.getProfileId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.getProfileId());
        }
        // contract_id is bound without a null check. The one-shot and blocking readers select rows
        // by this column.
        statement.bindString(8, value.getContractId());
        // Like contract_id, productLabel and productDescription are bound directly, and readers
        // call getString on them without isNull.
        statement.bindString(9, value.getProductLabel());
        statement.bindString(10, value.getProductDescription());
        // contractValidationId is optional and uses the same NULL-or-string branching as qrCode.
        if (value.getContractValidationId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getContractValidationId());
        }
        // Stores the boolean as 1 or 0. loadContractLatestValidation filters on isATransfer = 0,
        // and readers treat any nonzero value as true.
        final int _tmp_1 = value.isATransfer() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        // remainingTime and numberOfUnitsValidated are widened to long for binding. Readers fetch
        // both with getInt.
        statement.bindLong(13, value.getRemainingTime());
        statement.bindLong(14, value.getNumberOfUnitsValidated());
        // endValidityDate goes through the same converter as the timestamp, and readers also
        // require it to be non-null.
        final Long _tmp_2 = __dateConverter.toTimestamp(value.getEndValidityDate());
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_2);
        }
        // The converter's String is bound with bindString and no NULL branch, unlike the nullable
        // columns above, so the converter has to yield a string for every state it is given.
        final String _tmp_3 = __transactionStateConverter.toString(value.getTransactionState());
        statement.bindString(16, _tmp_3);
      }
    };
    // A shared statement holder; deleteAll pairs each acquire with a release in a finally block.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed whatever its user, profile or
        // contract.
        final String _query = "DELETE FROM eticket_validations";
        return _query;
      }
    };
  }

  /**
   * Inserts one entity and resumes the caller with the row id reported by insertAndReturnId. A
   * conflict makes the suspending call throw instead.
   */
  @Override
  public Object insertValidation(final ValidationEntity validation,
      final Continuation<? super Long> $completion) {
    // The true argument tells CoroutinesRoom.execute that this work runs in a transaction, so the
    // Callable executes off the caller's coroutine and its result resumes $completion.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The standard Room pattern: setTransactionSuccessful is reached only if the insert
        // returns normally, and endTransaction in finally then commits. If it throws,
        // endTransaction runs without the mark and the change is rolled back.
        __db.beginTransaction();
        try {
          // Returns the inserted row's id, which for an entity bound with id 0 is a value SQLite
          // chose rather than 0.
          final Long _result = __insertionAdapterOfValidationEntity.insertAndReturnId(validation);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Inserts a whole list as a single unit. If any row aborts, the exception skips
   * setTransactionSuccessful and none of the batch is kept. For an empty list the transaction
   * commits with nothing written.
   */
  @Override
  public Object insertValidations(final List<ValidationEntity> validations,
      final Continuation<? super Unit> $completion) {
    // Runs in a transaction, like insertValidation. It returns Unit because insert on a list gives
    // back no ids.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts every entity through the same bound statement, one row at a time, inside the
          // open transaction.
          __insertionAdapterOfValidationEntity.insert(validations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Empties the table in one transaction. Flow readers watching eticket_validations are then
   * re-queried and emit an empty list.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in the outer
        // finally, so it goes back to the holder whether the delete commits, rolls back or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows that executeUpdateDelete returns is ignored; callers only
            // get Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Emits, and re-emits after every change to the table, the validations of one user and one
   * profile, newest first.
   */
  @Override
  public Flow<List<ValidationEntity>> loadContractValidationAsFlow(final int userId,
      final Long profileId) {
    // The ordering on validationTimestamp DESC puts the most recent validation at index 0 of every
    // emitted list.
    final String _sql = "SELECT * FROM eticket_validations WHERE user_id = ? AND profile_id = ? ORDER BY validationTimestamp DESC";
    // Reserves a query object for two arguments. It is released only in finalize below, because
    // the Flow may run it many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are one-based: index 1 is user_id and index 2 is profile_id.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null profileId is bound as NULL. profile_id = NULL is never true, so this Flow then emits
    // only empty lists; the one-argument overload covers rows regardless of profile.
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    // false means the query does not run in a transaction. Listing eticket_validations makes Room
    // run call again each time that table is invalidated, for example after insertValidation or
    // deleteAll, and emit the fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"eticket_validations"}, new Callable<List<ValidationEntity>>() {
      @Override
      public List<ValidationEntity> call() throws Exception {
        // Each emission opens a new cursor over the same bound statement. false and null mean no
        // copying of the cursor and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, not per row.
          // getColumnIndexOrThrow throws if a name is missing, so renaming a column without
          // updating these strings breaks every read.
          final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_id");
          final int _cursorIndexOfValidationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "validationTimestamp");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfProductLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "productLabel");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfContractValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractValidationId");
          final int _cursorIndexOfIsATransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "isATransfer");
          final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
          final int _cursorIndexOfNumberOfUnitsValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfUnitsValidated");
          final int _cursorIndexOfEndValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endValidityDate");
          final int _cursorIndexOfTransactionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionState");
          // Presizes the list to the cursor's row count. Zero rows give an empty list, not null.
          final List<ValidationEntity> _result = new ArrayList<ValidationEntity>(_cursor.getCount());
          // Walks the rows in the order SQL returned them, so the list keeps the newest-first
          // ordering.
          while (_cursor.moveToNext()) {
            final ValidationEntity _item;
            final int _tmpValidationId;
            // The key is read as an int, although the insert side binds it as a long.
            _tmpValidationId = _cursor.getInt(_cursorIndexOfValidationId);
            final Date _tmpValidationTimestamp;
            final Long _tmp;
            // A SQL NULL is mapped to a null Long first, so the converter receives null instead of
            // the 0 that getLong would return.
            if (_cursor.isNull(_cursorIndexOfValidationTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidationTimestamp);
            }
            final Date _tmp_1 = __dateConverter.toDate(_tmp);
            // The entity needs a non-null Date. A null from the converter aborts the whole run
            // with IllegalStateException, and the Flow delivers the exception instead of a list.
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpValidationTimestamp = _tmp_1;
            }
            final String _tmpQrCode;
            // Optional text columns are guarded with isNull so that the entity receives null
            // rather than whatever getString gives for NULL.
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpNetwork;
            // network, contract_id, productLabel and productDescription are read without isNull,
            // matching how the insert adapter writes them.
            _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final Long _tmpProfileId;
            // Boxes profile_id into a Long, or keeps null for SQL NULL, so the entity can tell a
            // missing profile from profile 0.
            _tmpProfileId = _cursor.isNull(_cursorIndexOfProfileId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfProfileId));
            final String _tmpContractId;
            _tmpContractId = _cursor.getString(_cursorIndexOfContractId);
            final String _tmpProductLabel;
            _tmpProductLabel = _cursor.getString(_cursorIndexOfProductLabel);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            final String _tmpContractValidationId;
            if (_cursor.isNull(_cursorIndexOfContractValidationId)) {
              _tmpContractValidationId = null;
            } else {
              _tmpContractValidationId = _cursor.getString(_cursorIndexOfContractValidationId);
            }
            final boolean _tmpIsATransfer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsATransfer);
            // Any nonzero integer counts as a transfer: 1 gives true, 0 gives false.
            _tmpIsATransfer = _tmp_2 != 0;
            final int _tmpRemainingTime;
            _tmpRemainingTime = _cursor.getInt(_cursorIndexOfRemainingTime);
            final int _tmpNumberOfUnitsValidated;
            _tmpNumberOfUnitsValidated = _cursor.getInt(_cursorIndexOfNumberOfUnitsValidated);
            final Date _tmpEndValidityDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndValidityDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndValidityDate);
            }
            // endValidityDate has the same non-null rule as the timestamp: a NULL column throws
            // and no list is emitted for this run.
            final Date _tmp_4 = __dateConverter.toDate(_tmp_3);
            if (_tmp_4 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpEndValidityDate = _tmp_4;
            }
            final TransactionState _tmpTransactionState;
            final String _tmp_5;
            // Reads transactionState without an isNull check and hands the string straight to the
            // converter, which decides the resulting enum value.
            _tmp_5 = _cursor.getString(_cursorIndexOfTransactionState);
            _tmpTransactionState = __transactionStateConverter.toType(_tmp_5);
            // The arguments follow ValidationEntity's constructor order, which matches the sixteen
            // columns in the INSERT.
            _item = new ValidationEntity(_tmpValidationId,_tmpValidationTimestamp,_tmpQrCode,_tmpSupportId,_tmpNetwork,_tmpUserId,_tmpProfileId,_tmpContractId,_tmpProductLabel,_tmpProductDescription,_tmpContractValidationId,_tmpIsATransfer,_tmpRemainingTime,_tmpNumberOfUnitsValidated,_tmpEndValidityDate,_tmpTransactionState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The bound statement has to survive, because
          // the next invalidation re-runs this same Callable with it.
          _cursor.close();
        }
      }

      // Returns the shared query object only when the Callable is garbage collected, which is
      // after the Flow can no longer re-run it. Releasing it in call would leave later emissions
      // with a recycled statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same as the two-argument Flow but filtered on user only, so rows with any profile_id,
   * including NULL, are included.
   */
  @Override
  public Flow<List<ValidationEntity>> loadContractValidationAsFlow(final int userId) {
    // Only user_id is bound. Rows for every profile of that user come back, newest first.
    final String _sql = "SELECT * FROM eticket_validations WHERE user_id = ? ORDER BY validationTimestamp DESC";
    // One argument slot; this query object is also kept until finalize, for the same re-run reason
    // as in the other Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Re-runs on every invalidation of eticket_validations, exactly like the profile-filtered
    // Flow.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"eticket_validations"}, new Callable<List<ValidationEntity>>() {
      @Override
      public List<ValidationEntity> call() throws Exception {
        // A new cursor for each emission; the statement bound at Flow creation is reused as it
        // stands.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The column lookups and row mapping below are identical to those of the
          // profile-filtered Flow, so both produce the same entity for the same row.
          final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_id");
          final int _cursorIndexOfValidationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "validationTimestamp");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfProductLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "productLabel");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfContractValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractValidationId");
          final int _cursorIndexOfIsATransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "isATransfer");
          final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
          final int _cursorIndexOfNumberOfUnitsValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfUnitsValidated");
          final int _cursorIndexOfEndValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endValidityDate");
          final int _cursorIndexOfTransactionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionState");
          // Presized to the row count; a user with no validations gets an empty list on each
          // emission.
          final List<ValidationEntity> _result = new ArrayList<ValidationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ValidationEntity _item;
            final int _tmpValidationId;
            _tmpValidationId = _cursor.getInt(_cursorIndexOfValidationId);
            final Date _tmpValidationTimestamp;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfValidationTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidationTimestamp);
            }
            final Date _tmp_1 = __dateConverter.toDate(_tmp);
            // A NULL validationTimestamp stops this emission with IllegalStateException.
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpValidationTimestamp = _tmp_1;
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpNetwork;
            _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final Long _tmpProfileId;
            // A NULL profile_id stays null here, and this overload does return such rows, unlike
            // the profile-filtered Flow.
            _tmpProfileId = _cursor.isNull(_cursorIndexOfProfileId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfProfileId));
            final String _tmpContractId;
            _tmpContractId = _cursor.getString(_cursorIndexOfContractId);
            final String _tmpProductLabel;
            _tmpProductLabel = _cursor.getString(_cursorIndexOfProductLabel);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            final String _tmpContractValidationId;
            if (_cursor.isNull(_cursorIndexOfContractValidationId)) {
              _tmpContractValidationId = null;
            } else {
              _tmpContractValidationId = _cursor.getString(_cursorIndexOfContractValidationId);
            }
            final boolean _tmpIsATransfer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsATransfer);
            // Nonzero means transfer, as in every other reader.
            _tmpIsATransfer = _tmp_2 != 0;
            final int _tmpRemainingTime;
            _tmpRemainingTime = _cursor.getInt(_cursorIndexOfRemainingTime);
            final int _tmpNumberOfUnitsValidated;
            _tmpNumberOfUnitsValidated = _cursor.getInt(_cursorIndexOfNumberOfUnitsValidated);
            final Date _tmpEndValidityDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndValidityDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndValidityDate);
            }
            final Date _tmp_4 = __dateConverter.toDate(_tmp_3);
            // As with the timestamp, a missing endValidityDate throws rather than producing an
            // entity.
            if (_tmp_4 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpEndValidityDate = _tmp_4;
            }
            final TransactionState _tmpTransactionState;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTransactionState);
            // The enum comes from the shared converter, so a stored string converts the same way
            // in every reader.
            _tmpTransactionState = __transactionStateConverter.toType(_tmp_5);
            _item = new ValidationEntity(_tmpValidationId,_tmpValidationTimestamp,_tmpQrCode,_tmpSupportId,_tmpNetwork,_tmpUserId,_tmpProfileId,_tmpContractId,_tmpProductLabel,_tmpProductDescription,_tmpContractValidationId,_tmpIsATransfer,_tmpRemainingTime,_tmpNumberOfUnitsValidated,_tmpEndValidityDate,_tmpTransactionState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes only the cursor; the statement remains for later re-runs until finalize.
          _cursor.close();
        }
      }

      // Releases the one-argument query when the Callable is collected, mirroring the other Flow.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot suspending read of every validation recorded for a contract, newest first, with no
   * transfer filter.
   */
  @Override
  public Object loadContractValidations(final String contractId,
      final Continuation<? super List<ValidationEntity>> $completion) {
    // The line breaks and indentation inside the SQL are only whitespace and do not change the
    // query.
    final String _sql = "SELECT * \n"
            + "                FROM eticket_validations \n"
            + "                WHERE contract_id = ? \n"
            + "                ORDER BY validationTimestamp DESC";
    // This query object is released in the finally block of call, because it is used exactly once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds contractId as text to the single placeholder; rows are matched on contract_id
    // equality.
    _statement.bindString(_argIndex, contractId);
    // Creates a cancellation signal and passes it to CoroutinesRoom.execute together with the
    // Callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction: this is a single read whose result resumes $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ValidationEntity>>() {
      @Override
      public List<ValidationEntity> call() throws Exception {
        // A single cursor over the bound query; it is closed in finally even when the mapping
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as in the Flows; a missing column throws before any row
          // is read.
          final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_id");
          final int _cursorIndexOfValidationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "validationTimestamp");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfProductLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "productLabel");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfContractValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractValidationId");
          final int _cursorIndexOfIsATransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "isATransfer");
          final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
          final int _cursorIndexOfNumberOfUnitsValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfUnitsValidated");
          final int _cursorIndexOfEndValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endValidityDate");
          final int _cursorIndexOfTransactionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionState");
          // An unknown contract gives an empty list, not null.
          final List<ValidationEntity> _result = new ArrayList<ValidationEntity>(_cursor.getCount());
          // Each row is mapped the same way as in the Flows and appended, so newest-first order is
          // kept.
          while (_cursor.moveToNext()) {
            final ValidationEntity _item;
            final int _tmpValidationId;
            _tmpValidationId = _cursor.getInt(_cursorIndexOfValidationId);
            final Date _tmpValidationTimestamp;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfValidationTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidationTimestamp);
            }
            final Date _tmp_1 = __dateConverter.toDate(_tmp);
            if (_tmp_1 == null) {
              // A NULL timestamp in any row fails the entire call; no partial list is returned.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpValidationTimestamp = _tmp_1;
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpNetwork;
            _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final Long _tmpProfileId;
            // Keeps SQL NULL as a null profile id on the entity.
            _tmpProfileId = _cursor.isNull(_cursorIndexOfProfileId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfProfileId));
            final String _tmpContractId;
            _tmpContractId = _cursor.getString(_cursorIndexOfContractId);
            final String _tmpProductLabel;
            _tmpProductLabel = _cursor.getString(_cursorIndexOfProductLabel);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            final String _tmpContractValidationId;
            if (_cursor.isNull(_cursorIndexOfContractValidationId)) {
              _tmpContractValidationId = null;
            } else {
              _tmpContractValidationId = _cursor.getString(_cursorIndexOfContractValidationId);
            }
            final boolean _tmpIsATransfer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsATransfer);
            // Transfer flag: 0 is false and any other integer is true.
            _tmpIsATransfer = _tmp_2 != 0;
            final int _tmpRemainingTime;
            _tmpRemainingTime = _cursor.getInt(_cursorIndexOfRemainingTime);
            final int _tmpNumberOfUnitsValidated;
            _tmpNumberOfUnitsValidated = _cursor.getInt(_cursorIndexOfNumberOfUnitsValidated);
            final Date _tmpEndValidityDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndValidityDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndValidityDate);
            }
            final Date _tmp_4 = __dateConverter.toDate(_tmp_3);
            if (_tmp_4 == null) {
              // The non-null rule on endValidityDate applies here as in the Flow readers.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpEndValidityDate = _tmp_4;
            }
            final TransactionState _tmpTransactionState;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTransactionState);
            // Restores the enum through the same converter instance the insert adapter used.
            _tmpTransactionState = __transactionStateConverter.toType(_tmp_5);
            _item = new ValidationEntity(_tmpValidationId,_tmpValidationTimestamp,_tmpQrCode,_tmpSupportId,_tmpNetwork,_tmpUserId,_tmpProfileId,_tmpContractId,_tmpProductLabel,_tmpProductDescription,_tmpContractValidationId,_tmpIsATransfer,_tmpRemainingTime,_tmpNumberOfUnitsValidated,_tmpEndValidityDate,_tmpTransactionState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor first, then returns the query object, so neither stays open after
          // one use, whether it succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Resumes with the newest non-transfer validation for a contract, or null when there is none.
   */
  @Override
  public Object loadContractLatestValidation(final String contractId,
      final Continuation<? super ValidationEntity> $completion) {
    // isATransfer = 0 drops transfer rows before sorting, and LIMIT 1 keeps the newest. For
    // example, with a transfer at time 100 and a plain validation at time 90, this returns the row
    // at 90. When timestamps tie, SQL leaves the choice between the tied rows unspecified.
    final String _sql = "SELECT * \n"
            + "                FROM eticket_validations \n"
            + "                WHERE contract_id = ? \n"
            + "                AND isATransfer = 0 \n"
            + "                ORDER BY validationTimestamp DESC LIMIT 1";
    // Single-use query object, released in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, contractId);
    // The signal goes to CoroutinesRoom.execute with the Callable, as in loadContractValidations.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ValidationEntity>() {
      @Override
      public ValidationEntity call() throws Exception {
        // LIMIT 1 means the cursor holds at most one row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_id");
          final int _cursorIndexOfValidationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "validationTimestamp");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfProductLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "productLabel");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfContractValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractValidationId");
          final int _cursorIndexOfIsATransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "isATransfer");
          final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
          final int _cursorIndexOfNumberOfUnitsValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfUnitsValidated");
          final int _cursorIndexOfEndValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endValidityDate");
          final int _cursorIndexOfTransactionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionState");
          // The result stays null unless moveToFirst finds a row.
          final ValidationEntity _result;
          // moveToFirst returns false for an empty cursor, and the else branch then returns null
          // instead of throwing.
          if (_cursor.moveToFirst()) {
            final int _tmpValidationId;
            _tmpValidationId = _cursor.getInt(_cursorIndexOfValidationId);
            final Date _tmpValidationTimestamp;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfValidationTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidationTimestamp);
            }
            final Date _tmp_1 = __dateConverter.toDate(_tmp);
            if (_tmp_1 == null) {
              // A row with a NULL timestamp throws here instead of being skipped, even though only
              // one row was asked for.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpValidationTimestamp = _tmp_1;
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpNetwork;
            _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final Long _tmpProfileId;
            _tmpProfileId = _cursor.isNull(_cursorIndexOfProfileId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfProfileId));
            final String _tmpContractId;
            _tmpContractId = _cursor.getString(_cursorIndexOfContractId);
            final String _tmpProductLabel;
            _tmpProductLabel = _cursor.getString(_cursorIndexOfProductLabel);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            final String _tmpContractValidationId;
            if (_cursor.isNull(_cursorIndexOfContractValidationId)) {
              _tmpContractValidationId = null;
            } else {
              _tmpContractValidationId = _cursor.getString(_cursorIndexOfContractValidationId);
            }
            final boolean _tmpIsATransfer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsATransfer);
            // The query already excluded nonzero flags, so this always yields false here.
            _tmpIsATransfer = _tmp_2 != 0;
            final int _tmpRemainingTime;
            _tmpRemainingTime = _cursor.getInt(_cursorIndexOfRemainingTime);
            final int _tmpNumberOfUnitsValidated;
            _tmpNumberOfUnitsValidated = _cursor.getInt(_cursorIndexOfNumberOfUnitsValidated);
            final Date _tmpEndValidityDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndValidityDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndValidityDate);
            }
            final Date _tmp_4 = __dateConverter.toDate(_tmp_3);
            if (_tmp_4 == null) {
              // endValidityDate must also be present, or the call throws IllegalStateException.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpEndValidityDate = _tmp_4;
            }
            final TransactionState _tmpTransactionState;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTransactionState);
            _tmpTransactionState = __transactionStateConverter.toType(_tmp_5);
            // The single matching row becomes the result directly; no list is built.
            _result = new ValidationEntity(_tmpValidationId,_tmpValidationTimestamp,_tmpQrCode,_tmpSupportId,_tmpNetwork,_tmpUserId,_tmpProfileId,_tmpContractId,_tmpProductLabel,_tmpProductDescription,_tmpContractValidationId,_tmpIsATransfer,_tmpRemainingTime,_tmpNumberOfUnitsValidated,_tmpEndValidityDate,_tmpTransactionState);
          } else {
            // No matching row: an unknown contract, or one with only transfer validations.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Releases the single-use query after the cursor closes, on both the success and the
          // exception paths.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Like loadContractLatestValidation but without the transfer filter, so a transfer row can be
   * the result.
   */
  @Override
  public Object loadContractLatestValidationWithTransfer(final String contractId,
      final Continuation<? super ValidationEntity> $completion) {
    // With the earlier example of a transfer at 100 and a plain validation at 90, this query
    // returns the transfer row at 100.
    final String _sql = "SELECT * \n"
            + "                FROM eticket_validations \n"
            + "                WHERE contract_id = ?\n"
            + "                ORDER BY validationTimestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, contractId);
    // The signal goes to CoroutinesRoom.execute, as in the other one-shot readers.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ValidationEntity>() {
      @Override
      public ValidationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_id");
          final int _cursorIndexOfValidationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "validationTimestamp");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfProductLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "productLabel");
          final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
          final int _cursorIndexOfContractValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractValidationId");
          final int _cursorIndexOfIsATransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "isATransfer");
          final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
          final int _cursorIndexOfNumberOfUnitsValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfUnitsValidated");
          final int _cursorIndexOfEndValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endValidityDate");
          final int _cursorIndexOfTransactionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionState");
          final ValidationEntity _result;
          // An empty cursor gives null; otherwise only the first, newest row is mapped.
          if (_cursor.moveToFirst()) {
            final int _tmpValidationId;
            _tmpValidationId = _cursor.getInt(_cursorIndexOfValidationId);
            final Date _tmpValidationTimestamp;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfValidationTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfValidationTimestamp);
            }
            final Date _tmp_1 = __dateConverter.toDate(_tmp);
            if (_tmp_1 == null) {
              // A NULL timestamp throws, as in every reader.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpValidationTimestamp = _tmp_1;
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpNetwork;
            _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final Long _tmpProfileId;
            _tmpProfileId = _cursor.isNull(_cursorIndexOfProfileId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfProfileId));
            final String _tmpContractId;
            _tmpContractId = _cursor.getString(_cursorIndexOfContractId);
            final String _tmpProductLabel;
            _tmpProductLabel = _cursor.getString(_cursorIndexOfProductLabel);
            final String _tmpProductDescription;
            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
            final String _tmpContractValidationId;
            if (_cursor.isNull(_cursorIndexOfContractValidationId)) {
              _tmpContractValidationId = null;
            } else {
              _tmpContractValidationId = _cursor.getString(_cursorIndexOfContractValidationId);
            }
            final boolean _tmpIsATransfer;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsATransfer);
            // The flag can be true here, because transfers are not filtered out.
            _tmpIsATransfer = _tmp_2 != 0;
            final int _tmpRemainingTime;
            _tmpRemainingTime = _cursor.getInt(_cursorIndexOfRemainingTime);
            final int _tmpNumberOfUnitsValidated;
            _tmpNumberOfUnitsValidated = _cursor.getInt(_cursorIndexOfNumberOfUnitsValidated);
            final Date _tmpEndValidityDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndValidityDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfEndValidityDate);
            }
            final Date _tmp_4 = __dateConverter.toDate(_tmp_3);
            if (_tmp_4 == null) {
              // A missing endValidityDate throws rather than returning a partial entity.
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpEndValidityDate = _tmp_4;
            }
            final TransactionState _tmpTransactionState;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTransactionState);
            _tmpTransactionState = __transactionStateConverter.toType(_tmp_5);
            _result = new ValidationEntity(_tmpValidationId,_tmpValidationTimestamp,_tmpQrCode,_tmpSupportId,_tmpNetwork,_tmpUserId,_tmpProfileId,_tmpContractId,_tmpProductLabel,_tmpProductDescription,_tmpContractValidationId,_tmpIsATransfer,_tmpRemainingTime,_tmpNumberOfUnitsValidated,_tmpEndValidityDate,_tmpTransactionState);
          } else {
            // Null only when the contract has no validations at all.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object is released once the single read finishes.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking version of loadContractLatestValidationWithTransfer, with the same SQL: it runs on
   * the calling thread and returns the newest row for the contract, transfers included, or null.
   */
  @Override
  public ValidationEntity loadContractLatestValidationTransferIncluded(final String contractId) {
    final String _sql = "SELECT * \n"
            + "                FROM eticket_validations \n"
            + "                WHERE contract_id = ? \n"
            + "                ORDER BY validationTimestamp DESC LIMIT 1";
    // Acquired and released within this call, since the query runs exactly once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, contractId);
    // Room checks that the caller is not inside a suspending transaction, because a blocking read
    // there would run outside that transaction's coroutine context.
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously; no coroutine, Flow or cancellation signal is involved.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookup as in the suspending readers, so all three latest-validation methods
      // map rows identically.
      final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validation_id");
      final int _cursorIndexOfValidationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "validationTimestamp");
      final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
      final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
      final int _cursorIndexOfNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
      final int _cursorIndexOfContractId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
      final int _cursorIndexOfProductLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "productLabel");
      final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "productDescription");
      final int _cursorIndexOfContractValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "contractValidationId");
      final int _cursorIndexOfIsATransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "isATransfer");
      final int _cursorIndexOfRemainingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTime");
      final int _cursorIndexOfNumberOfUnitsValidated = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfUnitsValidated");
      final int _cursorIndexOfEndValidityDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endValidityDate");
      final int _cursorIndexOfTransactionState = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionState");
      final ValidationEntity _result;
      // An empty result skips the mapping and returns null.
      if (_cursor.moveToFirst()) {
        final int _tmpValidationId;
        _tmpValidationId = _cursor.getInt(_cursorIndexOfValidationId);
        final Date _tmpValidationTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfValidationTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfValidationTimestamp);
        }
        final Date _tmp_1 = __dateConverter.toDate(_tmp);
        if (_tmp_1 == null) {
          // A NULL timestamp throws directly to the caller of this method.
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpValidationTimestamp = _tmp_1;
        }
        final String _tmpQrCode;
        if (_cursor.isNull(_cursorIndexOfQrCode)) {
          _tmpQrCode = null;
        } else {
          _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
        }
        final String _tmpSupportId;
        if (_cursor.isNull(_cursorIndexOfSupportId)) {
          _tmpSupportId = null;
        } else {
          _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
        }
        final String _tmpNetwork;
        _tmpNetwork = _cursor.getString(_cursorIndexOfNetwork);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final Long _tmpProfileId;
        // profile_id keeps a SQL NULL as null.
        _tmpProfileId = _cursor.isNull(_cursorIndexOfProfileId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfProfileId));
        final String _tmpContractId;
        _tmpContractId = _cursor.getString(_cursorIndexOfContractId);
        final String _tmpProductLabel;
        _tmpProductLabel = _cursor.getString(_cursorIndexOfProductLabel);
        final String _tmpProductDescription;
        _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
        final String _tmpContractValidationId;
        if (_cursor.isNull(_cursorIndexOfContractValidationId)) {
          _tmpContractValidationId = null;
        } else {
          _tmpContractValidationId = _cursor.getString(_cursorIndexOfContractValidationId);
        }
        final boolean _tmpIsATransfer;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsATransfer);
        // Nonzero is true; with no transfer filter, a transfer row can be returned.
        _tmpIsATransfer = _tmp_2 != 0;
        final int _tmpRemainingTime;
        _tmpRemainingTime = _cursor.getInt(_cursorIndexOfRemainingTime);
        final int _tmpNumberOfUnitsValidated;
        _tmpNumberOfUnitsValidated = _cursor.getInt(_cursorIndexOfNumberOfUnitsValidated);
        final Date _tmpEndValidityDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfEndValidityDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfEndValidityDate);
        }
        final Date _tmp_4 = __dateConverter.toDate(_tmp_3);
        if (_tmp_4 == null) {
          // A NULL endValidityDate throws to the caller, as the timestamp does.
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        } else {
          _tmpEndValidityDate = _tmp_4;
        }
        final TransactionState _tmpTransactionState;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTransactionState);
        _tmpTransactionState = __transactionStateConverter.toType(_tmp_5);
        // Builds the single entity in the same constructor order as every other reader.
        _result = new ValidationEntity(_tmpValidationId,_tmpValidationTimestamp,_tmpQrCode,_tmpSupportId,_tmpNetwork,_tmpUserId,_tmpProfileId,_tmpContractId,_tmpProductLabel,_tmpProductDescription,_tmpContractValidationId,_tmpIsATransfer,_tmpRemainingTime,_tmpNumberOfUnitsValidated,_tmpEndValidityDate,_tmpTransactionState);
      } else {
        // No validation exists for the contract.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query object are both freed before the method returns or rethrows.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Room reads this list to find converters that must be supplied when the database is built. It
   * is empty because both converters are created directly in this class's fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
