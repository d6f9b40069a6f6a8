/*
 * Maps ContractEntity objects, each with an embedded product and price, to rows of the
 * eticket_contracts table and back, through Room. Writes use one of several tools. Two insertion
 * adapters differ only in their conflict clause (ignore or replace). A deletion adapter matches
 * rows by contract_id. Pooled shared statements handle the fixed deletes and the
 * offline-validation update, and deleteContractsByIds compiles a statement per call. Every write
 * runs inside a database transaction through CoroutinesRoom. Reads bind their arguments first,
 * then turn each cursor row back into objects with the same converter instances the writes use.
 * Queries scoped to a user filter profile_id with IS, so a null profile argument matches rows
 * whose profile_id is NULL.
 */
package com.calberio.android.eticketing.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calberio.android.eticketing.data.PriceIncludingTaxes;
import com.calberio.android.eticketing.data.ProductType;
import com.calberio.android.eticketing.data.StatusType;
import com.calberio.android.eticketing.data.converters.ContractMultiValidationProofConverter;
import com.calberio.android.eticketing.data.converters.ContractValidationOptionsConverter;
import com.calberio.android.eticketing.data.converters.DateConverter;
import com.calberio.android.eticketing.data.converters.ProductTypeConverter;
import com.calberio.android.eticketing.data.converters.StatusTypeConverter;
import com.calberio.android.eticketing.data.entity.ContractEntity;
import com.calberio.android.eticketing.data.entity.ContractMultiValidationProofEntity;
import com.calberio.android.eticketing.data.entity.ContractValidationOptionEntity;
import com.calberio.android.eticketing.data.entity.ProductEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements ContractDao against one RoomDatabase. All adapters, shared statements and converters
 * are created once per instance and reused by every call. Calls that run at the same time share
 * them through Room's own acquire/release handling.
 */
public final class ContractDao_Impl implements ContractDao {
  /**
   * The database every adapter, statement and query is bound to. Every method uses it to open
   * transactions, run cursors and compile the per-call delete statement.
   */
  private final RoomDatabase __db;

  /**
   * Adapter for INSERT OR IGNORE, used by insert and insertAll. When a row would break a table
   * constraint, such as a duplicate key, SQLite skips that row and leaves the stored one
   * unchanged. No error is raised, and the rest of the batch continues.
   */
  private final EntityInsertionAdapter<ContractEntity> __insertionAdapterOfContractEntity;

  /**
   * Shared by both insertion adapters and all reads. toTimestamp turns a Date into a Long for
   * binding, and toDate turns the stored Long back into a Date. Both are called with possibly null
   * values.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Adapter for INSERT OR REPLACE, used only by updateContracts. On a conflict the existing row is
   * removed and the new one is written in full. Every column, including flags and counters, then
   * comes from the passed entity and not from the stored row.
   */
  private final EntityInsertionAdapter<ContractEntity> __insertionAdapterOfContractEntity_1;

  /**
   * Deletes one row per entity by matching contract_id alone. The other fields of the passed
   * entity play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<ContractEntity> __deletionAdapterOfContractEntity;

  /**
   * Turns StatusType into the text stored in the status column and back. The deleteNotActive
   * statements compare that stored text against 'ACTIVE'.
   */
  private final StatusTypeConverter __statusTypeConverter = new StatusTypeConverter();

  /**
   * Serializes the whole list of validation options into the single validationOptions text column.
   * It rebuilds the list from that text on read, so the list is never stored in rows of its own.
   */
  private final ContractValidationOptionsConverter __contractValidationOptionsConverter = new ContractValidationOptionsConverter();

  /**
   * Same role as the validation-options converter, but for the list of multi-validation proofs
   * kept in the multiValidationProofs column.
   */
  private final ContractMultiValidationProofConverter __contractMultiValidationProofConverter = new ContractMultiValidationProofConverter();

  /**
   * Converts the product's ProductType to and from the text stored in the productType column.
   */
  private final ProductTypeConverter __productTypeConverter = new ProductTypeConverter();

  /**
   * Pooled delete of one contract scoped to a user and profile. Callers must pair acquire with
   * release in a finally block, or later callers cannot reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteContractById;

  /**
   * Pooled delete of every contract of one user and profile whose status is not 'ACTIVE'. It backs
   * the two-argument overload of deleteNotActive.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotActive;

  /**
   * Pooled delete of every non-'ACTIVE' contract across all users and profiles. It backs the
   * overload of deleteNotActive that takes no arguments.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNotActive_1;

  /**
   * Pooled delete with no WHERE clause, so it empties the whole table for every user.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAvailable;

  /**
   * Pooled update that changes only freeTransferRemaining and remainingTickets of a single
   * contract. All other columns stay as stored.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusForOfflineValidation;

  /**
   * Only stores the database and builds the adapters and statements as anonymous subclasses. Their
   * SQL text is supplied through createQuery, and the database is not touched here.
   */
  public ContractDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContractEntity = new EntityInsertionAdapter<ContractEntity>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the parameter index each bind call uses: creationDate is 1,
        // contract_id is 3, the product columns start at product_id 21, and amount and currency
        // are 38 and 39. A new column needs the column list, the placeholder count and every bind
        // index changed together, here and in the replace adapter.
        return "INSERT OR IGNORE INTO `eticket_contracts` (`creationDate`,`freeTransferRemaining`,`contract_id`,`user_id`,`profile_id`,`onThisSupport`,`remainingTickets`,`remainingValidations`,`showNotification`,`startDate`,`status`,`validationMethod`,`activeTickets`,`delayBeforeChange`,`qrCode`,`expirationDate`,`supportId`,`caption`,`validationOptions`,`multiValidationProofs`,`product_id`,`maxNumberOfProduct`,`minNumberOfProduct`,`orderForDisplay`,`description`,`imgUrl`,`label`,`multiValidationEnabled`,`numberOfTickets`,`offlineValidationEnabled`,`productType`,`validationEnabled`,`dateCreated`,`providerId`,`origin`,`destination`,`cityName`,`amount`,`currency`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity into the 39 parameters. Nullable fields are checked and bound with
      // bindNull. Fields bound directly with bindString or bindLong are expected to be non-null,
      // because the entity getters are dereferenced or passed without a check.
      @Override
      protected void bind(SupportSQLiteStatement statement, ContractEntity entity) {
        // A null creation date becomes a NULL column. On read, a NULL column is passed to toDate
        // as null, so the entity gets back whatever toDate returns for null.
        final Long _tmp = __dateConverter.toTimestamp(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        // Booleans are stored as integers: true binds 1 and false binds 0. On read, any nonzero
        // value counts as true.
        final int _tmp_1 = entity.getFreeTransferRemaining() ? 1 : 0;
        statement.bindLong(2, _tmp_1);
        // The contract id at index 3 is the same value the deletion adapter and all
        // single-contract statements match on.
        statement.bindString(3, entity.getId());
        statement.bindLong(4, entity.getUser_id());
        // A null profile id is stored as NULL, not as 0. That keeps the row findable by the
        // queries that pass a null profile with profile_id IS ?.
        if (entity.getProfile_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getProfile_id());
        }
        final int _tmp_2 = entity.getOnThisSupport() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        // remainingTickets is a plain int and always bound. updateStatusForOfflineValidation later
        // overwrites this column directly.
        statement.bindLong(7, entity.getRemainingTickets());
        if (entity.getRemainingValidations() == null) {
          // remainingValidations is nullable and stored as NULL when absent. The readers rebuild
          // it as an Integer that can be null, not as 0.
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getRemainingValidations());
        }
        final int _tmp_3 = entity.getShowNotification() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final Long _tmp_4 = __dateConverter.toTimestamp(entity.getStartDate());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_4);
        }
        // Status goes through the converter and is bound with bindString, so the converter must
        // yield non-null text for every status. The stored text is what the 'ACTIVE' comparisons
        // in the delete statements test.
        final String _tmp_5 = __statusTypeConverter.toString(entity.getStatus());
        statement.bindString(11, _tmp_5);
        // validationMethod is bound as-is, without a converter or a null check.
        statement.bindString(12, entity.getValidationMethod());
        statement.bindLong(13, entity.getActiveTickets());
        // delayBeforeChange is stored as an integer when present, and as NULL otherwise.
        if (entity.getDelayBeforeChange() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getDelayBeforeChange());
        }
        // The QR code text is stored verbatim. A null value becomes NULL, and readers keep it
        // null.
        if (entity.getQrCode() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getQrCode());
        }
        // The expiration date follows the same Date-to-Long path as the creation date, so a null
        // Date or a null converter result both store NULL.
        final Long _tmp_6 = __dateConverter.toTimestamp(entity.getExpirationDate());
        if (_tmp_6 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_6);
        }
        if (entity.getSupportId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSupportId());
        }
        if (entity.getCaption() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCaption());
        }
        // The converter's output is checked for null, not the input list. Whatever the converter
        // returns for the list, including null, decides whether the column gets text or NULL.
        final String _tmp_7 = __contractValidationOptionsConverter.toString(entity.getValidationOptions());
        if (_tmp_7 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_7);
        }
        // Proofs are serialized the same way as validation options. A null result from the
        // converter stores NULL at index 20.
        final String _tmp_8 = __contractMultiValidationProofConverter.toString(entity.getMultiValidationProofs());
        if (_tmp_8 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_8);
        }
        // The product is embedded: its fields fill columns 21 to 39 of the same row, with no
        // separate table. getProduct is dereferenced without a check, so every contract must carry
        // a product.
        final ProductEntity _tmp_9 = entity.getProduct();
        // The product id at index 21 fills the product_id column, which the readers expose under
        // the cursor-index name _cursorIndexOfTicketOfferId.
        statement.bindString(21, _tmp_9.getId());
        statement.bindLong(22, _tmp_9.getMaxNumberOfProduct());
        statement.bindLong(23, _tmp_9.getMinNumberOfProduct());
        statement.bindLong(24, _tmp_9.getOrderForDisplay());
        statement.bindString(25, _tmp_9.getDescription());
        statement.bindString(26, _tmp_9.getImgUrl());
        statement.bindString(27, _tmp_9.getLabel());
        // Product flags are written as 1 or 0, like the contract flags. Index 28 is
        // multiValidationEnabled, 30 is offlineValidationEnabled and 32 is validationEnabled.
        final int _tmp_10 = _tmp_9.getMultiValidationEnabled() ? 1 : 0;
        statement.bindLong(28, _tmp_10);
        statement.bindLong(29, _tmp_9.getNumberOfTickets());
        final int _tmp_11 = _tmp_9.getOfflineValidationEnabled() ? 1 : 0;
        statement.bindLong(30, _tmp_11);
        // The product type is stored as converter text with bindString, so the converter must not
        // return null for it.
        final String _tmp_12 = __productTypeConverter.toString(_tmp_9.getProductType());
        statement.bindString(31, _tmp_12);
        final int _tmp_13 = _tmp_9.getValidationEnabled() ? 1 : 0;
        statement.bindLong(32, _tmp_13);
        // The product's dateCreated may be bound as NULL here, but every reader throws
        // IllegalStateException when this column converts to null. Such a row makes the whole list
        // query that reaches it fail.
        final Long _tmp_14 = __dateConverter.toTimestamp(_tmp_9.getDateCreated());
        if (_tmp_14 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_14);
        }
        // providerId is bound without a null check. Origin, destination and city name below are
        // the product's only nullable text fields.
        statement.bindString(34, _tmp_9.getProviderId());
        if (_tmp_9.getOrigin() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_9.getOrigin());
        }
        if (_tmp_9.getDestination() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _tmp_9.getDestination());
        }
        if (_tmp_9.getCityName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _tmp_9.getCityName());
        }
        // The price object is split into two columns, with amount at 38 and currency at 39.
        // Readers rebuild a PriceIncludingTaxes from exactly these two values.
        final PriceIncludingTaxes _tmp_15 = _tmp_9.getPriceIncludingTaxes();
        statement.bindLong(38, _tmp_15.getAmount());
        statement.bindString(39, _tmp_15.getCurrency());
      }
    };
    // Second insertion adapter, differing only in its conflict clause. Its bind method must keep
    // the same index mapping as the ignore adapter, or updateContracts and insert would write
    // different columns.
    this.__insertionAdapterOfContractEntity_1 = new EntityInsertionAdapter<ContractEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, SQLite removes any existing row that conflicts on a uniqueness
        // constraint and then inserts this one. A contract saved earlier is fully overwritten by
        // the new values.
        return "INSERT OR REPLACE INTO `eticket_contracts` (`creationDate`,`freeTransferRemaining`,`contract_id`,`user_id`,`profile_id`,`onThisSupport`,`remainingTickets`,`remainingValidations`,`showNotification`,`startDate`,`status`,`validationMethod`,`activeTickets`,`delayBeforeChange`,`qrCode`,`expirationDate`,`supportId`,`caption`,`validationOptions`,`multiValidationProofs`,`product_id`,`maxNumberOfProduct`,`minNumberOfProduct`,`orderForDisplay`,`description`,`imgUrl`,`label`,`multiValidationEnabled`,`numberOfTickets`,`offlineValidationEnabled`,`productType`,`validationEnabled`,`dateCreated`,`providerId`,`origin`,`destination`,`cityName`,`amount`,`currency`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same 39-parameter mapping as the ignore adapter's bind method. Any column change must be
      // made in both places, with the same indexes.
      @Override
      protected void bind(SupportSQLiteStatement statement, ContractEntity entity) {
        final Long _tmp = __dateConverter.toTimestamp(entity.getCreationDate());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        // Same boolean encoding as the ignore adapter: 1 for true and 0 for false.
        final int _tmp_1 = entity.getFreeTransferRemaining() ? 1 : 0;
        statement.bindLong(2, _tmp_1);
        statement.bindString(3, entity.getId());
        statement.bindLong(4, entity.getUser_id());
        // As in the ignore adapter, a null profile stays NULL so that profile_id IS ? lookups with
        // a null argument still find the row.
        if (entity.getProfile_id() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getProfile_id());
        }
        final int _tmp_2 = entity.getOnThisSupport() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindLong(7, entity.getRemainingTickets());
        if (entity.getRemainingValidations() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getRemainingValidations());
        }
        final int _tmp_3 = entity.getShowNotification() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final Long _tmp_4 = __dateConverter.toTimestamp(entity.getStartDate());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_4);
        }
        // The status text written here is what the deleteNotActive statements compare against
        // 'ACTIVE' later.
        final String _tmp_5 = __statusTypeConverter.toString(entity.getStatus());
        statement.bindString(11, _tmp_5);
        statement.bindString(12, entity.getValidationMethod());
        statement.bindLong(13, entity.getActiveTickets());
        if (entity.getDelayBeforeChange() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getDelayBeforeChange());
        }
        if (entity.getQrCode() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getQrCode());
        }
        final Long _tmp_6 = __dateConverter.toTimestamp(entity.getExpirationDate());
        if (_tmp_6 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_6);
        }
        if (entity.getSupportId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSupportId());
        }
        if (entity.getCaption() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCaption());
        }
        final String _tmp_7 = __contractValidationOptionsConverter.toString(entity.getValidationOptions());
        if (_tmp_7 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_7);
        }
        final String _tmp_8 = __contractMultiValidationProofConverter.toString(entity.getMultiValidationProofs());
        if (_tmp_8 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_8);
        }
        // The embedded product is read without a null check here too. An entity without a product
        // fails before any column is written.
        final ProductEntity _tmp_9 = entity.getProduct();
        statement.bindString(21, _tmp_9.getId());
        statement.bindLong(22, _tmp_9.getMaxNumberOfProduct());
        statement.bindLong(23, _tmp_9.getMinNumberOfProduct());
        statement.bindLong(24, _tmp_9.getOrderForDisplay());
        statement.bindString(25, _tmp_9.getDescription());
        statement.bindString(26, _tmp_9.getImgUrl());
        statement.bindString(27, _tmp_9.getLabel());
        final int _tmp_10 = _tmp_9.getMultiValidationEnabled() ? 1 : 0;
        statement.bindLong(28, _tmp_10);
        statement.bindLong(29, _tmp_9.getNumberOfTickets());
        final int _tmp_11 = _tmp_9.getOfflineValidationEnabled() ? 1 : 0;
        statement.bindLong(30, _tmp_11);
        final String _tmp_12 = __productTypeConverter.toString(_tmp_9.getProductType());
        statement.bindString(31, _tmp_12);
        final int _tmp_13 = _tmp_9.getValidationEnabled() ? 1 : 0;
        statement.bindLong(32, _tmp_13);
        // Same nullable binding of the product creation date as in the ignore adapter. A NULL here
        // is rejected later by every reader.
        final Long _tmp_14 = __dateConverter.toTimestamp(_tmp_9.getDateCreated());
        if (_tmp_14 == null) {
          statement.bindNull(33);
        } else {
          statement.bindLong(33, _tmp_14);
        }
        statement.bindString(34, _tmp_9.getProviderId());
        if (_tmp_9.getOrigin() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_9.getOrigin());
        }
        if (_tmp_9.getDestination() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, _tmp_9.getDestination());
        }
        if (_tmp_9.getCityName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, _tmp_9.getCityName());
        }
        // Price amount and currency close the parameter list at indexes 38 and 39.
        final PriceIncludingTaxes _tmp_15 = _tmp_9.getPriceIncludingTaxes();
        statement.bindLong(38, _tmp_15.getAmount());
        statement.bindString(39, _tmp_15.getCurrency());
      }
    };
    // handle() binds each entity into this statement and runs it. It removes at most the rows
    // whose contract_id matches.
    this.__deletionAdapterOfContractEntity = new EntityDeletionOrUpdateAdapter<ContractEntity>(__db) {
      @Override
      protected String createQuery() {
        // Matches on contract_id alone, with no user or profile filter. A contract id stored for
        // several users would be removed for all of them.
        return "DELETE FROM `eticket_contracts` WHERE `contract_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ContractEntity entity) {
        // Only the id is bound. It is the single placeholder in the DELETE.
        statement.bindString(1, entity.getId());
      }
    };
    // Pooled statement for deleteContractById. Its parameters are bound in the order user_id,
    // profile_id, contract_id.
    this.__preparedStmtOfDeleteContractById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // profile_id IS ? treats NULL as equal to NULL. Binding null matches rows stored without a
        // profile, while profile_id = ? would match no rows at all.
        final String _query = "DELETE FROM eticket_contracts where user_id = ? AND profile_id IS ? AND contract_id = ?";
        return _query;
      }
    };
    // Scoped cleanup statement that backs the two-argument deleteNotActive.
    this.__preparedStmtOfDeleteNotActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of this user and profile whose status text differs from 'ACTIVE'. With
        // profile null, only rows with a NULL profile_id are in scope.
        final String _query = "DELETE FROM eticket_contracts where user_id = ? AND profile_id IS ? AND status != 'ACTIVE'";
        return _query;
      }
    };
    // Unscoped cleanup statement that backs the deleteNotActive overload without arguments.
    this.__preparedStmtOfDeleteNotActive_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no user or profile filter, so non-'ACTIVE' contracts of every user are removed. A
        // row whose status were NULL would not match, because != with NULL never yields true.
        final String _query = "DELETE FROM eticket_contracts where status != 'ACTIVE'";
        return _query;
      }
    };
    // Statement for deleteAllAvailable.
    this.__preparedStmtOfDeleteAllAvailable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row of the table, whatever its user, profile or status.
        final String _query = "DELETE FROM eticket_contracts";
        return _query;
      }
    };
    // Statement for updateStatusForOfflineValidation, with two placeholders: the ticket count
    // first, then the contract id.
    this.__preparedStmtOfUpdateStatusForOfflineValidation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // freeTransferRemaining is always set to 1 (true), whatever value it held. The match is on
        // contract_id only, with no user or profile filter.
        final String _query = "UPDATE eticket_contracts SET freeTransferRemaining = 1, remainingTickets = ? WHERE contract_id = ?";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list in one transaction with the ignore adapter. Rows that conflict are
   * skipped without error. Any other failure rolls back the entire batch, so either all
   * non-conflicting rows are stored or none are.
   */
  @Override
  public Object insertAll(final List<ContractEntity> entities,
      final Continuation<? super Unit> continuation) {
    // Passing true asks CoroutinesRoom to run the callable in a transaction context. The
    // suspending caller resumes with Unit once the callable returns, or with the exception it
    // throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction, setTransactionSuccessful and endTransaction in a finally block form a
        // commit-or-rollback unit. If insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfContractEntity.insert(entities);
          // Marking success must come after the insert. Moving it earlier would commit even when
          // the insert failed midway.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Single-entity form of insertAll, with the same ignore-on-conflict behavior. An existing row
   * with the same key is kept and the passed values are dropped without error.
   */
  @Override
  public Object insert(final ContractEntity entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The ignore adapter's insert is used, so a conflict leaves the stored contract
          // unchanged.
          __insertionAdapterOfContractEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Despite the name, this inserts with OR REPLACE. Missing contracts are added and existing ones
   * are fully overwritten, all in one transaction.
   */
  @Override
  public Object updateContracts(final List<ContractEntity> contracts,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The replace adapter is used here, unlike the two insert methods, which use the ignore
          // adapter.
          __insertionAdapterOfContractEntity_1.insert(contracts);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes the row whose contract_id equals the entity's id. If no row matches, nothing is
   * removed and no error is raised.
   */
  @Override
  public Object delete(final ContractEntity entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count that handle returns is discarded, so callers cannot tell
          // whether a row was actually removed.
          __deletionAdapterOfContractEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes one contract only when user, profile and contract id all match. A wrong profile or
   * user leaves the row in place.
   */
  @Override
  public Object deleteContractById(final int userId, final Long profileId, final String contractId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The pooled statement is taken and bound before the transaction starts. The outer
        // try/finally then guarantees it is released even when the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContractById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        // A null profileId binds NULL, which together with IS in the SQL targets rows stored
        // without a profile.
        if (profileId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, profileId);
        }
        _argIndex = 3;
        _stmt.bindString(_argIndex, contractId);
        // Two nested finally blocks run in order: first endTransaction commits or rolls back, then
        // the statement returns to the pool. Any error still propagates to the caller.
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is ignored, so zero matches completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteContractById.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Removes this user's and profile's contracts whose status is not 'ACTIVE', keeping the active
   * ones. For example, userId 5 with a null profile only touches rows where user_id is 5 and
   * profile_id is NULL.
   */
  @Override
  public Object deleteNotActive(final int userId, final Long profileId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotActive.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        // Same null handling for the profile as in deleteContractById, so a null profileId scopes
        // the delete to rows with a NULL profile.
        if (profileId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, profileId);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteNotActive.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Overload without filters: it removes non-'ACTIVE' contracts of every user and profile at once.
   */
  @Override
  public Object deleteNotActive(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing is bound, because the SQL has no placeholders. Acquire and release are still
        // paired so the pooled statement can be reused.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotActive_1.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteNotActive_1.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Empties the table for all users in one transaction, whatever the method name suggests.
   */
  @Override
  public Object deleteAllAvailable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire, transaction and release order as the other pooled writes. The release sits
        // in the outer finally so it runs even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAvailable.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllAvailable.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Sets a contract's remaining ticket count and marks freeTransferRemaining true. For example,
   * (2, "c1") leaves row c1 with remainingTickets 2 and freeTransferRemaining 1, and every other
   * column unchanged.
   */
  @Override
  public Object updateStatusForOfflineValidation(final int remainingTickets,
      final String contractId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusForOfflineValidation.acquire();
        int _argIndex = 1;
        // The argument order follows the SQL: remainingTickets binds to the first placeholder and
        // contractId to the second.
        _stmt.bindLong(_argIndex, remainingTickets);
        _argIndex = 2;
        _stmt.bindString(_argIndex, contractId);
        try {
          __db.beginTransaction();
          try {
            // An unknown contractId updates no rows and still completes normally, because the
            // count is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateStatusForOfflineValidation.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Loads all contracts of one user and profile, sorted by contract_id ascending. An empty result
   * gives an empty list, not null.
   */
  @Override
  public Object findAll(final int userId, final Long profileId,
      final Continuation<? super List<ContractEntity>> continuation) {
    // Filters on user_id = ? and profile_id IS ?. A null profileId therefore lists the contracts
    // stored without a profile, not all contracts of the user.
    final String _sql = "Select * from eticket_contracts WHERE user_id= ?  AND profile_id IS ? ORDER BY contract_id ASC";
    // Takes a pooled query with room for 2 arguments. It is bound here, before the coroutine runs,
    // and released in the callable's finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    // The signal is handed to CoroutinesRoom so that cancelling the calling coroutine can stop the
    // read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened around this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContractEntity>>() {
      @Override
      public List<ContractEntity> call() throws Exception {
        // Runs the bound query. Everything after it sits in try/finally so the cursor is closed
        // and the query released on every path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name, not by position, so Select * works
          // whatever the column order. getColumnIndexOrThrow throws if a column is absent from the
          // result.
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfFreeTransferRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTransferRemaining");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfTicketUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfTicketProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfOnThisSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "onThisSupport");
          final int _cursorIndexOfRemainingTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTickets");
          final int _cursorIndexOfRemainingValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingValidations");
          final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfValidationMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "validationMethod");
          final int _cursorIndexOfActiveTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "activeTickets");
          final int _cursorIndexOfDelayBeforeChange = CursorUtil.getColumnIndexOrThrow(_cursor, "delayBeforeChange");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfValidationOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "validationOptions");
          final int _cursorIndexOfMultiValidationProofs = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationProofs");
          // The product_id column feeds the product's id. It is read into _tmpProductId below.
          final int _cursorIndexOfTicketOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfMaxNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "maxNumberOfProduct");
          final int _cursorIndexOfMinNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "minNumberOfProduct");
          final int _cursorIndexOfOrderForDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "orderForDisplay");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfMultiValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationEnabled");
          final int _cursorIndexOfNumberOfTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTickets");
          final int _cursorIndexOfOfflineValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineValidationEnabled");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "validationEnabled");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          // The list is sized to the row count up front. It stays empty when the cursor has no
          // rows.
          final List<ContractEntity> _result = new ArrayList<ContractEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContractEntity _item;
            final Date _tmpCreationDate;
            final Long _tmp;
            // The null check keeps a NULL creationDate from being read as 0. toDate then receives
            // null rather than the epoch value.
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = __dateConverter.toDate(_tmp);
            final boolean _tmpFreeTransferRemaining;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFreeTransferRemaining);
            // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false.
            _tmpFreeTransferRemaining = _tmp_1 != 0;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpTicketUserId;
            _tmpTicketUserId = _cursor.getInt(_cursorIndexOfTicketUserId);
            final Long _tmpTicketProfileId;
            // A NULL profile_id gives a null Long, mirroring how insert stores a missing profile.
            if (_cursor.isNull(_cursorIndexOfTicketProfileId)) {
              _tmpTicketProfileId = null;
            } else {
              _tmpTicketProfileId = _cursor.getLong(_cursorIndexOfTicketProfileId);
            }
            final boolean _tmpOnThisSupport;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnThisSupport);
            _tmpOnThisSupport = _tmp_2 != 0;
            final int _tmpRemainingTickets;
            _tmpRemainingTickets = _cursor.getInt(_cursorIndexOfRemainingTickets);
            final Integer _tmpRemainingValidations;
            if (_cursor.isNull(_cursorIndexOfRemainingValidations)) {
              _tmpRemainingValidations = null;
            } else {
              _tmpRemainingValidations = _cursor.getInt(_cursorIndexOfRemainingValidations);
            }
            final boolean _tmpShowNotification;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowNotification);
            _tmpShowNotification = _tmp_3 != 0;
            final Date _tmpStartDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = __dateConverter.toDate(_tmp_4);
            final StatusType _tmpStatus;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfStatus);
            // The stored status text is converted back to StatusType. getString is called without
            // a null check, so the converter receives whatever the column holds.
            _tmpStatus = __statusTypeConverter.toType(_tmp_5);
            final String _tmpValidationMethod;
            _tmpValidationMethod = _cursor.getString(_cursorIndexOfValidationMethod);
            final int _tmpActiveTickets;
            _tmpActiveTickets = _cursor.getInt(_cursorIndexOfActiveTickets);
            final Integer _tmpDelayBeforeChange;
            if (_cursor.isNull(_cursorIndexOfDelayBeforeChange)) {
              _tmpDelayBeforeChange = null;
            } else {
              _tmpDelayBeforeChange = _cursor.getInt(_cursorIndexOfDelayBeforeChange);
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final Date _tmpExpirationDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _tmpExpirationDate = __dateConverter.toDate(_tmp_6);
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final List<ContractValidationOptionEntity> _tmpValidationOptions;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfValidationOptions)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfValidationOptions);
            }
            // The validation-options text, or null when the column is NULL, is turned back into
            // the list by the converter.
            _tmpValidationOptions = __contractValidationOptionsConverter.toContractValidationOptions(_tmp_7);
            final List<ContractMultiValidationProofEntity> _tmpMultiValidationProofs;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMultiValidationProofs)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMultiValidationProofs);
            }
            // Proofs are rebuilt from their text column the same way as the validation options.
            _tmpMultiValidationProofs = __contractMultiValidationProofConverter.toContractMultiValidationProof(_tmp_8);
            final String _tmpProductId;
            // The product id is read without a null check, matching how it is bound
            // unconditionally on insert.
            _tmpProductId = _cursor.getString(_cursorIndexOfTicketOfferId);
            final int _tmpMaxNumberOfProduct;
            _tmpMaxNumberOfProduct = _cursor.getInt(_cursorIndexOfMaxNumberOfProduct);
            final int _tmpMinNumberOfProduct;
            _tmpMinNumberOfProduct = _cursor.getInt(_cursorIndexOfMinNumberOfProduct);
            final int _tmpOrderForDisplay;
            _tmpOrderForDisplay = _cursor.getInt(_cursorIndexOfOrderForDisplay);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final boolean _tmpMultiValidationEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfMultiValidationEnabled);
            _tmpMultiValidationEnabled = _tmp_9 != 0;
            final int _tmpNumberOfTickets;
            _tmpNumberOfTickets = _cursor.getInt(_cursorIndexOfNumberOfTickets);
            final boolean _tmpOfflineValidationEnabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfOfflineValidationEnabled);
            _tmpOfflineValidationEnabled = _tmp_10 != 0;
            final ProductType _tmpProductType;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfProductType);
            // The product type text is converted back to ProductType.
            _tmpProductType = __productTypeConverter.toType(_tmp_11);
            final boolean _tmpValidationEnabled;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfValidationEnabled);
            _tmpValidationEnabled = _tmp_12 != 0;
            final Date _tmpDateCreated;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            // dateCreated is the only date that must be present. If the column is NULL or converts
            // to null, an IllegalStateException aborts the whole query, and no partial list is
            // returned.
            final Date _tmp_14 = __dateConverter.toDate(_tmp_13);
            if (_tmp_14 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpDateCreated = _tmp_14;
            }
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final String _tmpDestination;
            if (_cursor.isNull(_cursorIndexOfDestination)) {
              _tmpDestination = null;
            } else {
              _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
            }
            final String _tmpCityName;
            if (_cursor.isNull(_cursorIndexOfCityName)) {
              _tmpCityName = null;
            } else {
              _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
            }
            final int _tmpAmount;
            // The amount is read with getInt, although it was bound with bindLong on insert.
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final PriceIncludingTaxes _tmpPriceIncludingTaxes;
            // The price is rebuilt first, because ProductEntity takes it as its eleventh
            // constructor argument.
            _tmpPriceIncludingTaxes = new PriceIncludingTaxes(_tmpAmount,_tmpCurrency);
            final ProductEntity _tmpProduct;
            // ProductEntity's constructor order differs from the column order: the price comes
            // after offlineValidationEnabled, ahead of productType. Arguments are matched by
            // position, so the order must follow the constructor.
            _tmpProduct = new ProductEntity(_tmpProductId,_tmpMaxNumberOfProduct,_tmpMinNumberOfProduct,_tmpOrderForDisplay,_tmpDescription,_tmpImgUrl,_tmpLabel,_tmpMultiValidationEnabled,_tmpNumberOfTickets,_tmpOfflineValidationEnabled,_tmpPriceIncludingTaxes,_tmpProductType,_tmpValidationEnabled,_tmpDateCreated,_tmpProviderId,_tmpOrigin,_tmpDestination,_tmpCityName);
            // ContractEntity takes the product as its seventh argument, between onThisSupport and
            // remainingTickets, not at the end where its columns sit.
            _item = new ContractEntity(_tmpCreationDate,_tmpFreeTransferRemaining,_tmpId,_tmpTicketUserId,_tmpTicketProfileId,_tmpOnThisSupport,_tmpProduct,_tmpRemainingTickets,_tmpRemainingValidations,_tmpShowNotification,_tmpStartDate,_tmpStatus,_tmpValidationMethod,_tmpActiveTickets,_tmpDelayBeforeChange,_tmpQrCode,_tmpExpirationDate,_tmpSupportId,_tmpCaption,_tmpValidationOptions,_tmpMultiValidationProofs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and then releasing the pooled query runs even when a row throws.
          // The query must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Loads every contract of every user and profile, sorted by contract_id. The row mapping is the
   * same as in the scoped findAll.
   */
  @Override
  public Object findAll(final Continuation<? super List<ContractEntity>> continuation) {
    final String _sql = "Select * from eticket_contracts ORDER BY contract_id ASC";
    // The pooled query is taken with zero arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A read without a transaction that can be cancelled, like the scoped findAll.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContractEntity>>() {
      @Override
      public List<ContractEntity> call() throws Exception {
        // The cursor is opened inside the callable. It is closed and the query released in this
        // callable's finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfFreeTransferRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTransferRemaining");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfTicketUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfTicketProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfOnThisSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "onThisSupport");
          final int _cursorIndexOfRemainingTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTickets");
          final int _cursorIndexOfRemainingValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingValidations");
          final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfValidationMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "validationMethod");
          final int _cursorIndexOfActiveTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "activeTickets");
          final int _cursorIndexOfDelayBeforeChange = CursorUtil.getColumnIndexOrThrow(_cursor, "delayBeforeChange");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfValidationOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "validationOptions");
          final int _cursorIndexOfMultiValidationProofs = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationProofs");
          final int _cursorIndexOfTicketOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfMaxNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "maxNumberOfProduct");
          final int _cursorIndexOfMinNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "minNumberOfProduct");
          final int _cursorIndexOfOrderForDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "orderForDisplay");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfMultiValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationEnabled");
          final int _cursorIndexOfNumberOfTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTickets");
          final int _cursorIndexOfOfflineValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineValidationEnabled");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "validationEnabled");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          // An empty table yields an empty list.
          final List<ContractEntity> _result = new ArrayList<ContractEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContractEntity _item;
            final Date _tmpCreationDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = __dateConverter.toDate(_tmp);
            final boolean _tmpFreeTransferRemaining;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFreeTransferRemaining);
            _tmpFreeTransferRemaining = _tmp_1 != 0;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpTicketUserId;
            _tmpTicketUserId = _cursor.getInt(_cursorIndexOfTicketUserId);
            final Long _tmpTicketProfileId;
            if (_cursor.isNull(_cursorIndexOfTicketProfileId)) {
              _tmpTicketProfileId = null;
            } else {
              _tmpTicketProfileId = _cursor.getLong(_cursorIndexOfTicketProfileId);
            }
            final boolean _tmpOnThisSupport;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnThisSupport);
            _tmpOnThisSupport = _tmp_2 != 0;
            final int _tmpRemainingTickets;
            _tmpRemainingTickets = _cursor.getInt(_cursorIndexOfRemainingTickets);
            final Integer _tmpRemainingValidations;
            if (_cursor.isNull(_cursorIndexOfRemainingValidations)) {
              _tmpRemainingValidations = null;
            } else {
              _tmpRemainingValidations = _cursor.getInt(_cursorIndexOfRemainingValidations);
            }
            final boolean _tmpShowNotification;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowNotification);
            _tmpShowNotification = _tmp_3 != 0;
            final Date _tmpStartDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = __dateConverter.toDate(_tmp_4);
            final StatusType _tmpStatus;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __statusTypeConverter.toType(_tmp_5);
            final String _tmpValidationMethod;
            _tmpValidationMethod = _cursor.getString(_cursorIndexOfValidationMethod);
            final int _tmpActiveTickets;
            _tmpActiveTickets = _cursor.getInt(_cursorIndexOfActiveTickets);
            final Integer _tmpDelayBeforeChange;
            if (_cursor.isNull(_cursorIndexOfDelayBeforeChange)) {
              _tmpDelayBeforeChange = null;
            } else {
              _tmpDelayBeforeChange = _cursor.getInt(_cursorIndexOfDelayBeforeChange);
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final Date _tmpExpirationDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _tmpExpirationDate = __dateConverter.toDate(_tmp_6);
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final List<ContractValidationOptionEntity> _tmpValidationOptions;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfValidationOptions)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfValidationOptions);
            }
            _tmpValidationOptions = __contractValidationOptionsConverter.toContractValidationOptions(_tmp_7);
            final List<ContractMultiValidationProofEntity> _tmpMultiValidationProofs;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMultiValidationProofs)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMultiValidationProofs);
            }
            _tmpMultiValidationProofs = __contractMultiValidationProofConverter.toContractMultiValidationProof(_tmp_8);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfTicketOfferId);
            final int _tmpMaxNumberOfProduct;
            _tmpMaxNumberOfProduct = _cursor.getInt(_cursorIndexOfMaxNumberOfProduct);
            final int _tmpMinNumberOfProduct;
            _tmpMinNumberOfProduct = _cursor.getInt(_cursorIndexOfMinNumberOfProduct);
            final int _tmpOrderForDisplay;
            _tmpOrderForDisplay = _cursor.getInt(_cursorIndexOfOrderForDisplay);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final boolean _tmpMultiValidationEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfMultiValidationEnabled);
            _tmpMultiValidationEnabled = _tmp_9 != 0;
            final int _tmpNumberOfTickets;
            _tmpNumberOfTickets = _cursor.getInt(_cursorIndexOfNumberOfTickets);
            final boolean _tmpOfflineValidationEnabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfOfflineValidationEnabled);
            _tmpOfflineValidationEnabled = _tmp_10 != 0;
            final ProductType _tmpProductType;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfProductType);
            _tmpProductType = __productTypeConverter.toType(_tmp_11);
            final boolean _tmpValidationEnabled;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfValidationEnabled);
            _tmpValidationEnabled = _tmp_12 != 0;
            final Date _tmpDateCreated;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            // The same non-null rule for the product's dateCreated holds here. One bad row makes
            // the whole read fail.
            final Date _tmp_14 = __dateConverter.toDate(_tmp_13);
            if (_tmp_14 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpDateCreated = _tmp_14;
            }
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final String _tmpDestination;
            if (_cursor.isNull(_cursorIndexOfDestination)) {
              _tmpDestination = null;
            } else {
              _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
            }
            final String _tmpCityName;
            if (_cursor.isNull(_cursorIndexOfCityName)) {
              _tmpCityName = null;
            } else {
              _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
            }
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final PriceIncludingTaxes _tmpPriceIncludingTaxes;
            _tmpPriceIncludingTaxes = new PriceIncludingTaxes(_tmpAmount,_tmpCurrency);
            final ProductEntity _tmpProduct;
            _tmpProduct = new ProductEntity(_tmpProductId,_tmpMaxNumberOfProduct,_tmpMinNumberOfProduct,_tmpOrderForDisplay,_tmpDescription,_tmpImgUrl,_tmpLabel,_tmpMultiValidationEnabled,_tmpNumberOfTickets,_tmpOfflineValidationEnabled,_tmpPriceIncludingTaxes,_tmpProductType,_tmpValidationEnabled,_tmpDateCreated,_tmpProviderId,_tmpOrigin,_tmpDestination,_tmpCityName);
            // Each row becomes an independent ContractEntity with its own ProductEntity and
            // PriceIncludingTaxes. Rows share no objects.
            _item = new ContractEntity(_tmpCreationDate,_tmpFreeTransferRemaining,_tmpId,_tmpTicketUserId,_tmpTicketProfileId,_tmpOnThisSupport,_tmpProduct,_tmpRemainingTickets,_tmpRemainingValidations,_tmpShowNotification,_tmpStartDate,_tmpStatus,_tmpValidationMethod,_tmpActiveTickets,_tmpDelayBeforeChange,_tmpQrCode,_tmpExpirationDate,_tmpSupportId,_tmpCaption,_tmpValidationOptions,_tmpMultiValidationProofs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, on success and on failure
          // alike.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Not a suspending call: it returns a Flow that runs the scoped query when collected. It runs it
   * again whenever a write through this database changes eticket_contracts, such as any insert,
   * update or delete in this class.
   */
  @Override
  public Flow<List<ContractEntity>> findAllAsFlow(final int userId, final Long profileId) {
    // The arguments are bound once, here. Every emission of the Flow uses the same userId and
    // profileId, so a different user needs a new Flow.
    final String _sql = "Select * from eticket_contracts WHERE user_id= ?  AND profile_id IS ? ORDER BY contract_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    // The table array names what CoroutinesRoom observes. A change to any other table does not
    // re-run the query.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"eticket_contracts"}, new Callable<List<ContractEntity>>() {
      @Override
      public List<ContractEntity> call() throws Exception {
        // This callable may run many times over the Flow's lifetime, each time on the same bound
        // query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfFreeTransferRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTransferRemaining");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfTicketUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfTicketProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfOnThisSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "onThisSupport");
          final int _cursorIndexOfRemainingTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTickets");
          final int _cursorIndexOfRemainingValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingValidations");
          final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfValidationMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "validationMethod");
          final int _cursorIndexOfActiveTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "activeTickets");
          final int _cursorIndexOfDelayBeforeChange = CursorUtil.getColumnIndexOrThrow(_cursor, "delayBeforeChange");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfValidationOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "validationOptions");
          final int _cursorIndexOfMultiValidationProofs = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationProofs");
          final int _cursorIndexOfTicketOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfMaxNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "maxNumberOfProduct");
          final int _cursorIndexOfMinNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "minNumberOfProduct");
          final int _cursorIndexOfOrderForDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "orderForDisplay");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfMultiValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationEnabled");
          final int _cursorIndexOfNumberOfTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTickets");
          final int _cursorIndexOfOfflineValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineValidationEnabled");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "validationEnabled");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          // Each emission is a fresh list. An emission is empty when the user and profile have no
          // contracts at that moment.
          final List<ContractEntity> _result = new ArrayList<ContractEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContractEntity _item;
            final Date _tmpCreationDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = __dateConverter.toDate(_tmp);
            final boolean _tmpFreeTransferRemaining;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFreeTransferRemaining);
            _tmpFreeTransferRemaining = _tmp_1 != 0;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpTicketUserId;
            _tmpTicketUserId = _cursor.getInt(_cursorIndexOfTicketUserId);
            final Long _tmpTicketProfileId;
            if (_cursor.isNull(_cursorIndexOfTicketProfileId)) {
              _tmpTicketProfileId = null;
            } else {
              _tmpTicketProfileId = _cursor.getLong(_cursorIndexOfTicketProfileId);
            }
            final boolean _tmpOnThisSupport;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnThisSupport);
            _tmpOnThisSupport = _tmp_2 != 0;
            final int _tmpRemainingTickets;
            _tmpRemainingTickets = _cursor.getInt(_cursorIndexOfRemainingTickets);
            final Integer _tmpRemainingValidations;
            if (_cursor.isNull(_cursorIndexOfRemainingValidations)) {
              _tmpRemainingValidations = null;
            } else {
              _tmpRemainingValidations = _cursor.getInt(_cursorIndexOfRemainingValidations);
            }
            final boolean _tmpShowNotification;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowNotification);
            _tmpShowNotification = _tmp_3 != 0;
            final Date _tmpStartDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = __dateConverter.toDate(_tmp_4);
            final StatusType _tmpStatus;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __statusTypeConverter.toType(_tmp_5);
            final String _tmpValidationMethod;
            _tmpValidationMethod = _cursor.getString(_cursorIndexOfValidationMethod);
            final int _tmpActiveTickets;
            _tmpActiveTickets = _cursor.getInt(_cursorIndexOfActiveTickets);
            final Integer _tmpDelayBeforeChange;
            if (_cursor.isNull(_cursorIndexOfDelayBeforeChange)) {
              _tmpDelayBeforeChange = null;
            } else {
              _tmpDelayBeforeChange = _cursor.getInt(_cursorIndexOfDelayBeforeChange);
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final Date _tmpExpirationDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _tmpExpirationDate = __dateConverter.toDate(_tmp_6);
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final List<ContractValidationOptionEntity> _tmpValidationOptions;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfValidationOptions)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfValidationOptions);
            }
            _tmpValidationOptions = __contractValidationOptionsConverter.toContractValidationOptions(_tmp_7);
            final List<ContractMultiValidationProofEntity> _tmpMultiValidationProofs;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMultiValidationProofs)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMultiValidationProofs);
            }
            _tmpMultiValidationProofs = __contractMultiValidationProofConverter.toContractMultiValidationProof(_tmp_8);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfTicketOfferId);
            final int _tmpMaxNumberOfProduct;
            _tmpMaxNumberOfProduct = _cursor.getInt(_cursorIndexOfMaxNumberOfProduct);
            final int _tmpMinNumberOfProduct;
            _tmpMinNumberOfProduct = _cursor.getInt(_cursorIndexOfMinNumberOfProduct);
            final int _tmpOrderForDisplay;
            _tmpOrderForDisplay = _cursor.getInt(_cursorIndexOfOrderForDisplay);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final boolean _tmpMultiValidationEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfMultiValidationEnabled);
            _tmpMultiValidationEnabled = _tmp_9 != 0;
            final int _tmpNumberOfTickets;
            _tmpNumberOfTickets = _cursor.getInt(_cursorIndexOfNumberOfTickets);
            final boolean _tmpOfflineValidationEnabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfOfflineValidationEnabled);
            _tmpOfflineValidationEnabled = _tmp_10 != 0;
            final ProductType _tmpProductType;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfProductType);
            _tmpProductType = __productTypeConverter.toType(_tmp_11);
            final boolean _tmpValidationEnabled;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfValidationEnabled);
            _tmpValidationEnabled = _tmp_12 != 0;
            final Date _tmpDateCreated;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            // A NULL product dateCreated throws here too. The exception surfaces through the Flow
            // to its collector.
            final Date _tmp_14 = __dateConverter.toDate(_tmp_13);
            if (_tmp_14 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpDateCreated = _tmp_14;
            }
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final String _tmpDestination;
            if (_cursor.isNull(_cursorIndexOfDestination)) {
              _tmpDestination = null;
            } else {
              _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
            }
            final String _tmpCityName;
            if (_cursor.isNull(_cursorIndexOfCityName)) {
              _tmpCityName = null;
            } else {
              _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
            }
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final PriceIncludingTaxes _tmpPriceIncludingTaxes;
            _tmpPriceIncludingTaxes = new PriceIncludingTaxes(_tmpAmount,_tmpCurrency);
            final ProductEntity _tmpProduct;
            _tmpProduct = new ProductEntity(_tmpProductId,_tmpMaxNumberOfProduct,_tmpMinNumberOfProduct,_tmpOrderForDisplay,_tmpDescription,_tmpImgUrl,_tmpLabel,_tmpMultiValidationEnabled,_tmpNumberOfTickets,_tmpOfflineValidationEnabled,_tmpPriceIncludingTaxes,_tmpProductType,_tmpValidationEnabled,_tmpDateCreated,_tmpProviderId,_tmpOrigin,_tmpDestination,_tmpCityName);
            _item = new ContractEntity(_tmpCreationDate,_tmpFreeTransferRemaining,_tmpId,_tmpTicketUserId,_tmpTicketProfileId,_tmpOnThisSupport,_tmpProduct,_tmpRemainingTickets,_tmpRemainingValidations,_tmpShowNotification,_tmpStartDate,_tmpStatus,_tmpValidationMethod,_tmpActiveTickets,_tmpDelayBeforeChange,_tmpQrCode,_tmpExpirationDate,_tmpSupportId,_tmpCaption,_tmpValidationOptions,_tmpMultiValidationProofs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query is kept, because later runs of
          // this callable reuse it.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable object is finalized, once the Flow is
      // no longer referenced and is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one contract by id within a user and profile. It returns null when no row matches all
   * three.
   */
  @Override
  public Object findOne(final int userId, final Long profileId, final String contractId,
      final Continuation<? super ContractEntity> continuation) {
    // The placeholders come in the order contract_id, user_id, profile_id, which differs from
    // deleteContractById's user, profile, contract order. The bind calls below follow this SQL.
    final String _sql = "Select * from eticket_contracts where contract_id = ? AND user_id = ? AND profile_id IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The contract id binds first, to match the first placeholder of this SQL.
    _statement.bindString(_argIndex, contractId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 3;
    // A null profile binds NULL, so only a contract stored without a profile can be returned for
    // it.
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, profileId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContractEntity>() {
      @Override
      public ContractEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfFreeTransferRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTransferRemaining");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "contract_id");
          final int _cursorIndexOfTicketUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfTicketProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfOnThisSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "onThisSupport");
          final int _cursorIndexOfRemainingTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingTickets");
          final int _cursorIndexOfRemainingValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "remainingValidations");
          final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "showNotification");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfValidationMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "validationMethod");
          final int _cursorIndexOfActiveTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "activeTickets");
          final int _cursorIndexOfDelayBeforeChange = CursorUtil.getColumnIndexOrThrow(_cursor, "delayBeforeChange");
          final int _cursorIndexOfQrCode = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCode");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfSupportId = CursorUtil.getColumnIndexOrThrow(_cursor, "supportId");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfValidationOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "validationOptions");
          final int _cursorIndexOfMultiValidationProofs = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationProofs");
          final int _cursorIndexOfTicketOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
          final int _cursorIndexOfMaxNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "maxNumberOfProduct");
          final int _cursorIndexOfMinNumberOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "minNumberOfProduct");
          final int _cursorIndexOfOrderForDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "orderForDisplay");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfMultiValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "multiValidationEnabled");
          final int _cursorIndexOfNumberOfTickets = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfTickets");
          final int _cursorIndexOfOfflineValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "offlineValidationEnabled");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfValidationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "validationEnabled");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
          final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final ContractEntity _result;
          // Only the first row is read. If several rows matched, the rest would be ignored, and
          // moveToFirst returns false on an empty cursor.
          if (_cursor.moveToFirst()) {
            final Date _tmpCreationDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = __dateConverter.toDate(_tmp);
            final boolean _tmpFreeTransferRemaining;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFreeTransferRemaining);
            _tmpFreeTransferRemaining = _tmp_1 != 0;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpTicketUserId;
            _tmpTicketUserId = _cursor.getInt(_cursorIndexOfTicketUserId);
            final Long _tmpTicketProfileId;
            if (_cursor.isNull(_cursorIndexOfTicketProfileId)) {
              _tmpTicketProfileId = null;
            } else {
              _tmpTicketProfileId = _cursor.getLong(_cursorIndexOfTicketProfileId);
            }
            final boolean _tmpOnThisSupport;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOnThisSupport);
            _tmpOnThisSupport = _tmp_2 != 0;
            final int _tmpRemainingTickets;
            _tmpRemainingTickets = _cursor.getInt(_cursorIndexOfRemainingTickets);
            final Integer _tmpRemainingValidations;
            if (_cursor.isNull(_cursorIndexOfRemainingValidations)) {
              _tmpRemainingValidations = null;
            } else {
              _tmpRemainingValidations = _cursor.getInt(_cursorIndexOfRemainingValidations);
            }
            final boolean _tmpShowNotification;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowNotification);
            _tmpShowNotification = _tmp_3 != 0;
            final Date _tmpStartDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfStartDate);
            }
            _tmpStartDate = __dateConverter.toDate(_tmp_4);
            final StatusType _tmpStatus;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __statusTypeConverter.toType(_tmp_5);
            final String _tmpValidationMethod;
            _tmpValidationMethod = _cursor.getString(_cursorIndexOfValidationMethod);
            final int _tmpActiveTickets;
            _tmpActiveTickets = _cursor.getInt(_cursorIndexOfActiveTickets);
            final Integer _tmpDelayBeforeChange;
            if (_cursor.isNull(_cursorIndexOfDelayBeforeChange)) {
              _tmpDelayBeforeChange = null;
            } else {
              _tmpDelayBeforeChange = _cursor.getInt(_cursorIndexOfDelayBeforeChange);
            }
            final String _tmpQrCode;
            if (_cursor.isNull(_cursorIndexOfQrCode)) {
              _tmpQrCode = null;
            } else {
              _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            }
            final Date _tmpExpirationDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _tmpExpirationDate = __dateConverter.toDate(_tmp_6);
            final String _tmpSupportId;
            if (_cursor.isNull(_cursorIndexOfSupportId)) {
              _tmpSupportId = null;
            } else {
              _tmpSupportId = _cursor.getString(_cursorIndexOfSupportId);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final List<ContractValidationOptionEntity> _tmpValidationOptions;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfValidationOptions)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfValidationOptions);
            }
            _tmpValidationOptions = __contractValidationOptionsConverter.toContractValidationOptions(_tmp_7);
            final List<ContractMultiValidationProofEntity> _tmpMultiValidationProofs;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMultiValidationProofs)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMultiValidationProofs);
            }
            _tmpMultiValidationProofs = __contractMultiValidationProofConverter.toContractMultiValidationProof(_tmp_8);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfTicketOfferId);
            final int _tmpMaxNumberOfProduct;
            _tmpMaxNumberOfProduct = _cursor.getInt(_cursorIndexOfMaxNumberOfProduct);
            final int _tmpMinNumberOfProduct;
            _tmpMinNumberOfProduct = _cursor.getInt(_cursorIndexOfMinNumberOfProduct);
            final int _tmpOrderForDisplay;
            _tmpOrderForDisplay = _cursor.getInt(_cursorIndexOfOrderForDisplay);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final boolean _tmpMultiValidationEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfMultiValidationEnabled);
            _tmpMultiValidationEnabled = _tmp_9 != 0;
            final int _tmpNumberOfTickets;
            _tmpNumberOfTickets = _cursor.getInt(_cursorIndexOfNumberOfTickets);
            final boolean _tmpOfflineValidationEnabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfOfflineValidationEnabled);
            _tmpOfflineValidationEnabled = _tmp_10 != 0;
            final ProductType _tmpProductType;
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfProductType);
            _tmpProductType = __productTypeConverter.toType(_tmp_11);
            final boolean _tmpValidationEnabled;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfValidationEnabled);
            _tmpValidationEnabled = _tmp_12 != 0;
            final Date _tmpDateCreated;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            // A NULL product dateCreated throws instead of returning a contract, so a lookup can
            // fail even when the row exists.
            final Date _tmp_14 = __dateConverter.toDate(_tmp_13);
            if (_tmp_14 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            } else {
              _tmpDateCreated = _tmp_14;
            }
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final String _tmpDestination;
            if (_cursor.isNull(_cursorIndexOfDestination)) {
              _tmpDestination = null;
            } else {
              _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
            }
            final String _tmpCityName;
            if (_cursor.isNull(_cursorIndexOfCityName)) {
              _tmpCityName = null;
            } else {
              _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
            }
            final int _tmpAmount;
            _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final PriceIncludingTaxes _tmpPriceIncludingTaxes;
            _tmpPriceIncludingTaxes = new PriceIncludingTaxes(_tmpAmount,_tmpCurrency);
            final ProductEntity _tmpProduct;
            _tmpProduct = new ProductEntity(_tmpProductId,_tmpMaxNumberOfProduct,_tmpMinNumberOfProduct,_tmpOrderForDisplay,_tmpDescription,_tmpImgUrl,_tmpLabel,_tmpMultiValidationEnabled,_tmpNumberOfTickets,_tmpOfflineValidationEnabled,_tmpPriceIncludingTaxes,_tmpProductType,_tmpValidationEnabled,_tmpDateCreated,_tmpProviderId,_tmpOrigin,_tmpDestination,_tmpCityName);
            _result = new ContractEntity(_tmpCreationDate,_tmpFreeTransferRemaining,_tmpId,_tmpTicketUserId,_tmpTicketProfileId,_tmpOnThisSupport,_tmpProduct,_tmpRemainingTickets,_tmpRemainingValidations,_tmpShowNotification,_tmpStartDate,_tmpStatus,_tmpValidationMethod,_tmpActiveTickets,_tmpDelayBeforeChange,_tmpQrCode,_tmpExpirationDate,_tmpSupportId,_tmpCaption,_tmpValidationOptions,_tmpMultiValidationProofs);
          } else {
            // No matching row gives null, not an exception, so callers must handle a missing
            // contract.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The query goes back to the pool here whether a contract was found, none was found, or
          // a row threw.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every contract whose id is in the list, across all users and profiles. The SQL is
   * built per call because the number of placeholders follows the list size.
   */
  @Override
  public Object deleteContractsByIds(final List<String> contractIds,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Build example: for ["a","b","c"], appendPlaceholders adds three comma-separated
        // placeholders, giving "DELETE FROM eticket_contracts where contract_id IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM eticket_contracts where contract_id IN (");
        // The size is read once and must match the number of ids bound below. The list must not
        // change between these two steps.
        final int _inputSize = contractIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call instead of taken from a pool, since its text varies with the
        // list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Ids are bound in list order starting at index 1. For example, "a" binds to 1, "b" to 2
        // and "c" to 3. A duplicated id simply matches the same row twice.
        for (String _item : contractIds) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        // Unlike the pooled writes, compiling and binding happen before the transaction begins.
        // Only the execution is inside it.
        __db.beginTransaction();
        try {
          // Ids that match no row are ignored, and the deleted count is discarded.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list, so this DAO declares no converter instances that the database must be
   * given. The five converters are created by this class's own fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
