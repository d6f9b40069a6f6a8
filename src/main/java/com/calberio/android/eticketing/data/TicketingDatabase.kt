/*
 * Holds the Room database for e-ticketing data and its chain of schema migrations from version 32
 * to 46. Room applies a Migration(start, end) when the stored version equals start, then continues
 * with the next one, so a database at version 38 runs 38→39, 39→40 and so on up to the current
 * version. Small changes use ALTER TABLE ADD COLUMN or DROP TABLE. Changes that SQLite's ALTER
 * TABLE cannot make, such as new column types, new nullability, removed columns or removed foreign
 * keys, rebuild a table: create a *_tmp table, copy rows with INSERT ... SELECT, drop the old
 * table, rename the copy and recreate its index. All migrations reuse the same table names, so
 * each rebuild must start from exactly the schema the previous migration left behind.
 */
package com.calberio.android.eticketing.data

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.calberio.android.eticketing.data.dao.ContractDao
import com.calberio.android.eticketing.data.dao.EticketProfileDao
import com.calberio.android.eticketing.data.dao.OfflineValidationDao
import com.calberio.android.eticketing.data.dao.ProductFilterDao
import com.calberio.android.eticketing.data.dao.UserDao
import com.calberio.android.eticketing.data.dao.ValidationDao

/**
 * Abstract, so an instance comes from Room's builder. Callers reach each group of tables only
 * through the DAO getters below, which Room implements against this same database.
 */
internal abstract class TicketingDatabase : RoomDatabase() {
    /**
     * Each getter returns the DAO for one group of tables; Room supplies the bodies, so none are
     * written here.
     */
    abstract fun userDao(): UserDao
    abstract fun eticketProfileDao(): EticketProfileDao
    abstract fun contractDao(): ContractDao
    abstract fun validationDao(): ValidationDao
    abstract fun productFilterDao(): ProductFilterDao
    abstract fun offlineValidationDao(): OfflineValidationDao

    /**
     * Holds the file name and every migration as plain values, so they can be handed to the
     * database builder together.
     */
    companion object {
        /**
         * File name of the database; a different name points to a different file, so data migrated
         * under this name would not be found under another.
         */
        const val DATABASE_NAME = "ticketing.db"

        /**
         * 32 → 33: removes eticket_ongoings together with all its rows; nothing is copied
         * elsewhere first.
         */
        val MIGRATION_32_33 = object : Migration(32, 33) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Without IF EXISTS this statement throws when the table is missing, so every
                // version-32 database must contain eticket_ongoings or the upgrade stops here.
                database.execSQL("DROP TABLE eticket_ongoings")
            }
        }

        /**
         * 33 → 34: adds a profile_id column to validations.
         */
        val MIGRATION_33_34 = object : Migration(33, 34) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given, so
                // DEFAULT 0 fills every existing row: a validation stored before this version
                // reads profile_id 0.
                database.execSQL("ALTER TABLE eticket_validations ADD COLUMN profile_id INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * 34 → 35: rebuilds contracts and validations with the copy-and-swap pattern; among other
         * things validations.profile_id changes from NOT NULL DEFAULT 0 to nullable, which ALTER
         * TABLE cannot do in place.
         */
        val MIGRATION_34_35 = object : Migration(34, 35) {

            // Builds the target schema under a temporary name, fills it from the old table, drops
            // the old table and renames the copy, so two tables never hold the same name at once.
            private fun migrateContracts(database: SupportSQLiteDatabase) {
                // contract_id is the primary key, and user_id gets a cascading foreign key to
                // eticket_users, so deleting a user removes that user's contracts while
                // foreign-key enforcement is on. IF NOT EXISTS means an eticket_contracts_tmp left
                // from an earlier attempt would be reused as it stands.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS eticket_contracts_tmp (" +
                        "creationDate INTEGER, " +
                        "freeTransferRemaining INTEGER NOT NULL, " +
                        "contract_id INTEGER NOT NULL," +
                        "user_id INTEGER NOT NULL, " +
                        "onThisSupport INTEGER NOT NULL, " +
                        "remainingTickets INTEGER NOT NULL, " +
                        "remainingValidations INTEGER, " +
                        "showNotification INTEGER NOT NULL, " +
                        "startDate INTEGER, " +
                        "status TEXT NOT NULL, " +
                        "validationMethod TEXT NOT NULL, " +
                        "verificationMethod TEXT NOT NULL, " +
                        "activeTickets INTEGER NOT NULL, " +
                        "delayBeforeChange INTEGER, " +
                        "qrCode TEXT, " +
                        "product_id INTEGER NOT NULL, " +
                        "maxNumberOfProduct INTEGER NOT NULL, " +
                        "minNumberOfProduct INTEGER NOT NULL, " +
                        "orderForDisplay INTEGER NOT NULL, " +
                        "description TEXT NOT NULL, " +
                        "imgUrl TEXT NOT NULL, " +
                        "label TEXT NOT NULL, " +
                        "multiValidationEnabled INTEGER NOT NULL, " +
                        "numberOfTickets INTEGER NOT NULL, " +
                        "offlineValidationEnabled INTEGER NOT NULL, " +
                        "productType TEXT NOT NULL, " +
                        "validationEnabled INTEGER NOT NULL, " +
                        "dateCreated INTEGER NOT NULL, " +
                        "providerId TEXT NOT NULL, " +
                        "amount INTEGER NOT NULL, " +
                        "currency TEXT NOT NULL, " +
                        "PRIMARY KEY(contract_id), " +
                        "FOREIGN KEY(user_id) REFERENCES eticket_users(user_id) ON UPDATE NO ACTION ON DELETE CASCADE " +
                        ")"
                )
                // The two column lists line up by position. remainingValidations,
                // delayBeforeChange and qrCode appear in neither list, so every copied row gets
                // NULL for them, which their nullable declarations allow. A NULL in any column now
                // declared NOT NULL makes the whole insert fail.
                database.execSQL(
                    "INSERT INTO eticket_contracts_tmp(" +
                        "creationDate, " +
                        "freeTransferRemaining, " +
                        "contract_id, " +
                        "user_id, " +
                        "onThisSupport, " +
                        "remainingTickets, " +
                        "showNotification, " +
                        "startDate, " +
                        "status, " +
                        "validationMethod, " +
                        "verificationMethod, " +
                        "activeTickets, " +
                        "product_id, " +
                        "maxNumberOfProduct, " +
                        "minNumberOfProduct, " +
                        "orderForDisplay, " +
                        "description, " +
                        "imgUrl, " +
                        "label, " +
                        "multiValidationEnabled, " +
                        "numberOfTickets, " +
                        "offlineValidationEnabled, " +
                        "productType, " +
                        "validationEnabled, " +
                        "dateCreated, " +
                        "providerId, " +
                        "amount, " +
                        "currency" +
                        ") SELECT " +
                        "creationDate, " +
                        "freeTransferRemaining, " +
                        "contract_id, " +
                        "user_id, " +
                        "onThisSupport, " +
                        "remainingTickets, " +
                        "showNotification, " +
                        "startDate, " +
                        "status, " +
                        "validationMethod, " +
                        "verificationMethod, " +
                        "activeTickets, " +
                        "product_id, " +
                        "maxNumberOfProduct, " +
                        "minNumberOfProduct, " +
                        "orderForDisplay, " +
                        "description, " +
                        "imgUrl, " +
                        "label, " +
                        "multiValidationEnabled, " +
                        "numberOfTickets, " +
                        "offlineValidationEnabled, " +
                        "productType, " +
                        "validationEnabled, " +
                        "dateCreated, " +
                        "providerId, " +
                        "amount, " +
                        "currency " +
                        "FROM eticket_contracts"
                )

                // The drop must come after the copy or the rows would be lost; it also removes the
                // old table's index, which is why the index is created again after the rename,
                // because Room checks that the migrated schema matches the one its entities
                // declare.
                database.execSQL("DROP TABLE IF EXISTS eticket_contracts")
                // After the rename the rebuilt table carries the name that the DAOs query.
                database.execSQL("ALTER TABLE eticket_contracts_tmp RENAME TO eticket_contracts")

                // Re-create previous index
                database.execSQL("CREATE INDEX IF NOT EXISTS index_eticket_contracts_user_id ON eticket_contracts (user_id)")

            }

            // Same copy-and-swap for eticket_validations, run after the contracts rebuild inside
            // the same migration.
            private fun migrateValidations(database: SupportSQLiteDatabase) {
                // validation_id is AUTOINCREMENT; because the copy sets it explicitly, existing
                // ids are kept and SQLite's sequence continues above the highest copied id.
                // profile_id is nullable now, while rows carried over from version 34 keep the 0
                // they were given.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS eticket_validations_tmp (" +
                        "validation_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "validationTimestamp INTEGER NOT NULL, " +
                        "qrCode TEXT, " +
                        "supportId TEXT, " +
                        "network TEXT NOT NULL, " +
                        "user_id INTEGER NOT NULL, " +
                        "profile_id INTEGER, " +
                        "contract_id INTEGER NOT NULL, " +
                        "productLabel TEXT NOT NULL, " +
                        "productDescription TEXT NOT NULL, " +
                        "contractValidationId TEXT, " +
                        "isATransfer INTEGER NOT NULL, " +
                        "remainingTime INTEGER NOT NULL, " +
                        "numberOfUnitsValidated INTEGER NOT NULL, " +
                        "endValidityDate INTEGER NOT NULL, " +
                        "transactionState TEXT NOT NULL, " +
                        "FOREIGN KEY(user_id) REFERENCES eticket_users(user_id) ON UPDATE NO ACTION ON DELETE CASCADE " +
                        ")"
                )

                // Every column of the new schema is listed on both sides, so the copy is
                // one-to-one by name and order.
                database.execSQL(
                    "INSERT INTO eticket_validations_tmp (" +
                        "validation_id, " +
                        "validationTimestamp, " +
                        "qrCode, " +
                        "supportId, " +
                        "network, " +
                        "user_id, " +
                        "profile_id, " +
                        "contract_id, " +
                        "productLabel, " +
                        "productDescription, " +
                        "contractValidationId, " +
                        "isATransfer, " +
                        "remainingTime, " +
                        "numberOfUnitsValidated, " +
                        "endValidityDate, " +
                        "transactionState" +
                        ") SELECT " +
                        "validation_id, " +
                        "validationTimestamp, " +
                        "qrCode, " +
                        "supportId, " +
                        "network, " +
                        "user_id, " +
                        "profile_id, " +
                        "contract_id, " +
                        "productLabel, " +
                        "productDescription, " +
                        "contractValidationId, " +
                        "isATransfer, " +
                        "remainingTime, " +
                        "numberOfUnitsValidated, " +
                        "endValidityDate, " +
                        "transactionState " +
                        "FROM eticket_validations"
                )

                // Drop before rename: the rename fails while a table named eticket_validations
                // still exists.
                database.execSQL("DROP TABLE IF EXISTS eticket_validations")
                // The unique index created next fails if two copied rows share the same non-null
                // (contract_id, contractValidationId) pair; rows with a NULL contractValidationId
                // never collide, since SQLite treats NULLs as distinct in unique indexes.
                database.execSQL("ALTER TABLE eticket_validations_tmp RENAME TO eticket_validations")

                // recreate previous index
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_eticket_validations_contract_id_contractValidationId ON eticket_validations (contract_id, contractValidationId)")
            }

            // Contracts first, then validations; the open helper runs the upgrade inside a
            // transaction, so if either rebuild throws, the database stays at version 34.
            override fun migrate(database: SupportSQLiteDatabase) {
                migrateContracts(database)
                migrateValidations(database)
            }
        }

        /**
         * 35 → 36: adds two nullable columns with no default, so existing rows read NULL for both.
         */
        val MIGRATION_35_36 = object : Migration(35, 36) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE eticket_profile ADD COLUMN email TEXT")
                // Unlike validations.profile_id at 33 → 34, this profile_id is nullable, so no
                // default is required.
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN profile_id INTEGER ")
            }
        }

        /**
         * 36 → 37: rebuilds contracts and validations again, this time generating the SQL from
         * ordered column maps. Neither rebuilt table declares a FOREIGN KEY, so the cascade from
         * eticket_users added in 34 → 35 is gone from this version on.
         */
        val MIGRATION_36_37 = object : Migration(36, 37) {
            // Type fragments shared by both maps; each map value is pasted verbatim after its
            // column name, so a value may also carry constraints, as the validation_id entry does.
            val INTEGER_NOT_NULL = "INTEGER NOT NULL"
            val TEXT_NOT_NULL = "TEXT NOT NULL"

            // Nullable variants, for columns that may hold NULL.
            val INTEGER = "INTEGER"
            val TEXT = "TEXT"

            // Builds both the CREATE statement and the INSERT ... SELECT from one map, so the new
            // schema and the copy list always name the same columns.
            private fun migrateContracts(database: SupportSQLiteDatabase) {
                // mapOf keeps insertion order, so this order becomes the column order of the new
                // table and of both sides of the copy. Every key must already exist in
                // eticket_contracts or the SELECT fails; profile_id was added at 35 → 36 and the
                // three nullable columns at 34 → 35.
                val columnsMap = mapOf(
                    "creationDate" to INTEGER,
                    "freeTransferRemaining" to INTEGER_NOT_NULL,
                    "contract_id" to INTEGER_NOT_NULL,
                    "user_id" to INTEGER_NOT_NULL,
                    "profile_id" to INTEGER,
                    "onThisSupport" to INTEGER_NOT_NULL,
                    "remainingTickets" to INTEGER_NOT_NULL,
                    "remainingValidations" to INTEGER,
                    "showNotification" to INTEGER_NOT_NULL,
                    "startDate" to INTEGER,
                    "status" to TEXT_NOT_NULL,
                    "validationMethod" to TEXT_NOT_NULL,
                    "verificationMethod" to TEXT_NOT_NULL,
                    "activeTickets" to INTEGER_NOT_NULL,
                    "delayBeforeChange" to INTEGER,
                    "qrCode" to TEXT,
                    "product_id" to INTEGER_NOT_NULL,
                    "maxNumberOfProduct" to INTEGER_NOT_NULL,
                    "minNumberOfProduct" to INTEGER_NOT_NULL,
                    "orderForDisplay" to INTEGER_NOT_NULL,
                    "description" to TEXT_NOT_NULL,
                    "imgUrl" to TEXT_NOT_NULL,
                    "label" to TEXT_NOT_NULL,
                    "multiValidationEnabled" to INTEGER_NOT_NULL,
                    "numberOfTickets" to INTEGER_NOT_NULL,
                    "offlineValidationEnabled" to INTEGER_NOT_NULL,
                    "productType" to TEXT_NOT_NULL,
                    "validationEnabled" to INTEGER_NOT_NULL,
                    "dateCreated" to INTEGER_NOT_NULL,
                    "providerId" to TEXT_NOT_NULL,
                    "amount" to INTEGER_NOT_NULL,
                    "currency" to TEXT_NOT_NULL,
                )

                // With two entries, creationDate → INTEGER and user_id → INTEGER NOT NULL, the
                // loop yields "CREATE TABLE IF NOT EXISTS eticket_contracts_tmp (creationDate
                // INTEGER,user_id INTEGER NOT NULL," and the primary-key clause then closes it.
                val sqlCreate = StringBuilder()
                sqlCreate.append("CREATE TABLE IF NOT EXISTS eticket_contracts_tmp (")
                // Every definition ends in a comma; the last comma is kept on purpose because a
                // table constraint follows.
                columnsMap.entries.forEach { entry ->
                    sqlCreate.append(entry.key + " ${entry.value}" + ",")
                }
                // contract_id stays the primary key; no foreign key clause is written.
                sqlCreate.append("PRIMARY KEY(contract_id) )")

                database.execSQL(sqlCreate.toString())

                // The copy statement is built from the same map as the schema.
                val sqlCopy = StringBuilder()
                sqlCopy.append("INSERT INTO eticket_contracts_tmp(")

                val columnNamesStr = StringBuilder()
                columnsMap.entries.forEach { entry ->
                    columnNamesStr.append(entry.key + ",")
                }
                // dropLast(1) removes the trailing comma, so the two entries above give
                // "creationDate,user_id".
                sqlCopy.append(columnNamesStr.toString().dropLast(1))
                sqlCopy.append(") SELECT ")

                // The SELECT list is built exactly like the insert list, so each old column feeds
                // the new column of the same name.
                val columnVarsStr = StringBuilder()
                columnsMap.entries.forEach { entry ->
                    columnVarsStr.append(entry.key + ",")
                }
                sqlCopy.append(columnVarsStr.toString().dropLast(1))
                sqlCopy.append(" FROM eticket_contracts")

                // Runs the copy; a NULL in a column now declared NOT NULL aborts it and with it
                // the migration.
                database.execSQL(sqlCopy.toString())


                // Dropping the old table also drops its index, which is recreated after the
                // rename.
                database.execSQL("DROP TABLE IF EXISTS eticket_contracts")
                database.execSQL("ALTER TABLE eticket_contracts_tmp RENAME TO eticket_contracts")

                // Re-create previous index
                database.execSQL("CREATE INDEX IF NOT EXISTS index_eticket_contracts_user_id ON eticket_contracts (user_id)")
            }

            // Same map-driven rebuild for validations, except that the primary key is declared
            // inline on validation_id, so the trailing comma is dropped and the list is closed
            // directly.
            private fun migrateValidations(database: SupportSQLiteDatabase) {
                // The validation_id value is a full constraint rather than a type fragment; this
                // works because map values are pasted verbatim into the column definition.
                val columnsMap = mapOf(
                    "validation_id" to "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
                    "validationTimestamp" to INTEGER_NOT_NULL,
                    "qrCode" to TEXT,
                    "supportId" to TEXT,
                    "network" to TEXT_NOT_NULL,
                    "user_id" to INTEGER_NOT_NULL,
                    "profile_id" to INTEGER,
                    "contract_id" to INTEGER_NOT_NULL,
                    "productLabel" to TEXT_NOT_NULL,
                    "productDescription" to TEXT_NOT_NULL,
                    "contractValidationId" to TEXT,
                    "isATransfer" to INTEGER_NOT_NULL,
                    "remainingTime" to INTEGER_NOT_NULL,
                    "numberOfUnitsValidated" to INTEGER_NOT_NULL,
                    "endValidityDate" to INTEGER_NOT_NULL,
                    "transactionState" to TEXT_NOT_NULL,
                )

                // The builders with suffix 1 mirror those in migrateContracts; only the way the
                // column list is closed differs.
                val sqlCreate1 = StringBuilder()
                sqlCreate1.append("CREATE TABLE IF NOT EXISTS eticket_validations_tmp (")
                val columnDefsStr1 = StringBuilder()
                columnsMap.entries.forEach { entry -> columnDefsStr1.append(entry.key + " ${entry.value}" + ",") }
                // With entries validation_id and validationTimestamp this gives "CREATE TABLE IF
                // NOT EXISTS eticket_validations_tmp (validation_id INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL,validationTimestamp INTEGER NOT NULL" before the closing
                // parenthesis is added.
                sqlCreate1.append(columnDefsStr1.toString().dropLast(1))
                sqlCreate1.append(")")
                database.execSQL(sqlCreate1.toString())

                // Both lists name the same columns in the same order; setting validation_id
                // explicitly keeps the existing ids, and the AUTOINCREMENT sequence continues
                // above the largest.
                val sqlCopy1 = StringBuilder()
                sqlCopy1.append("INSERT INTO eticket_validations_tmp (")
                val columnNamesStr1 = StringBuilder()
                columnsMap.entries.forEach { entry -> columnNamesStr1.append(entry.key + ",") }
                sqlCopy1.append(columnNamesStr1.toString().dropLast(1))
                sqlCopy1.append(") SELECT ")
                val columnVarsStr1 = StringBuilder()
                columnsMap.entries.forEach { entry -> columnVarsStr1.append(entry.key + ",") }
                sqlCopy1.append(columnVarsStr1.toString().dropLast(1))
                sqlCopy1.append(" FROM eticket_validations")
                database.execSQL(sqlCopy1.toString())

                // The old name must be free before the rename can succeed.
                database.execSQL("DROP TABLE IF EXISTS eticket_validations")
                database.execSQL("ALTER TABLE eticket_validations_tmp RENAME TO eticket_validations")

                // Re-create previous index
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_eticket_validations_contract_id_contractValidationId ON eticket_validations (contract_id, contractValidationId)")
            }

            // The two rebuilds touch different tables and none of the new tables declares a
            // foreign key, so their order does not matter to SQLite.
            override fun migrate(database: SupportSQLiteDatabase) {
                migrateContracts(database)
                migrateValidations(database)
            }
        }

        /**
         * 37 → 38: removes eticket_products and its rows; as at 32 → 33, the missing IF EXISTS
         * makes the statement throw if the table is absent.
         */
        val MIGRATION_37_38 = object : Migration(37, 38) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE eticket_products")
            }
        }

        /**
         * 38 → 39: changes contract_id from INTEGER to TEXT in contracts, validations and
         * offline_validations; a column type cannot be changed in place, so all three tables are
         * rebuilt.
         */
        val MIGRATION_38_39 = object : Migration(38, 39) {

            // The schema matches the 36 → 37 contracts table except that contract_id is TEXT,
            // still the primary key and still with no foreign key.
            private fun migrateContracts(database: SupportSQLiteDatabase) {
                // SQLite skips the leading whitespace inside the raw string, so the indentation
                // carries no meaning.
                database.execSQL("""                      CREATE TABLE IF NOT EXISTS eticket_contracts_tmp (
                        creationDate INTEGER,
                        freeTransferRemaining INTEGER NOT NULL,
                        contract_id TEXT NOT NULL,
                        user_id INTEGER NOT NULL,
                        profile_id INTEGER,
                        onThisSupport INTEGER NOT NULL,
                        remainingTickets INTEGER NOT NULL,
                        remainingValidations INTEGER,
                        showNotification INTEGER NOT NULL,
                        startDate INTEGER,
                        status TEXT NOT NULL,
                        validationMethod TEXT NOT NULL,
                        verificationMethod TEXT NOT NULL,
                        activeTickets INTEGER NOT NULL,
                        delayBeforeChange INTEGER,
                        qrCode TEXT,
                        product_id INTEGER NOT NULL,
                        maxNumberOfProduct INTEGER NOT NULL,
                        minNumberOfProduct INTEGER NOT NULL,
                        orderForDisplay INTEGER NOT NULL,
                        description TEXT NOT NULL,
                        imgUrl TEXT NOT NULL,
                        label TEXT NOT NULL,
                        multiValidationEnabled INTEGER NOT NULL,
                        numberOfTickets INTEGER NOT NULL,
                        offlineValidationEnabled INTEGER NOT NULL,
                        productType TEXT NOT NULL,
                        validationEnabled INTEGER NOT NULL,
                        dateCreated INTEGER NOT NULL,
                        providerId TEXT NOT NULL,
                        amount INTEGER NOT NULL,
                        currency TEXT NOT NULL,
                        PRIMARY KEY(contract_id) 
                      )""")
                // In a column with TEXT affinity SQLite stores numbers as text, so an old
                // contract_id of 42 is copied as '42'. Every column, including the three nullable
                // ones left NULL at 34 → 35, is carried over by name.
                database.execSQL("""                        INSERT INTO eticket_contracts_tmp(
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod, verificationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            product_id, maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency
                        ) SELECT
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod, verificationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            product_id, maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency
                        FROM eticket_contracts""")

                // The drop comes only after the copy has succeeded.
                database.execSQL("DROP TABLE IF EXISTS eticket_contracts")
                database.execSQL("ALTER TABLE eticket_contracts_tmp RENAME TO eticket_contracts")

                // Re-create previous index
                database.execSQL("CREATE INDEX IF NOT EXISTS index_eticket_contracts_user_id ON eticket_contracts (user_id)")
            }

            // Validations get the same contract_id change, so the value they reference has the
            // same text form as contracts.contract_id.
            private fun migrateValidations(database: SupportSQLiteDatabase) {
                // Apart from contract_id, the schema matches the 36 → 37 validations table, with
                // validation_id still AUTOINCREMENT.
                database.execSQL("""                        CREATE TABLE IF NOT EXISTS eticket_validations_tmp (
                            validation_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                            validationTimestamp INTEGER NOT NULL,
                            qrCode TEXT,
                            supportId TEXT,
                            network TEXT NOT NULL,
                            user_id INTEGER NOT NULL,
                            profile_id INTEGER,
                            contract_id TEXT NOT NULL,
                            productLabel TEXT NOT NULL,
                            productDescription TEXT NOT NULL,
                            contractValidationId TEXT,
                            isATransfer INTEGER NOT NULL,
                            remainingTime INTEGER NOT NULL,
                            numberOfUnitsValidated INTEGER NOT NULL,
                            endValidityDate INTEGER NOT NULL,
                            transactionState TEXT NOT NULL
                        )""")

                // Copies validation_id explicitly, so existing ids stay unchanged; the contract_id
                // integers become text as in the contracts copy.
                database.execSQL("""                        INSERT INTO eticket_validations_tmp (
                            validation_id, validationTimestamp, qrCode,
                            supportId, network, user_id, profile_id,
                            contract_id, productLabel, productDescription,
                            contractValidationId, isATransfer, remainingTime,
                            numberOfUnitsValidated, endValidityDate, transactionState
                        ) SELECT 
                            validation_id, validationTimestamp, qrCode,
                            supportId, network, user_id, profile_id,
                            contract_id, productLabel, productDescription,
                            contractValidationId, isATransfer, remainingTime,
                            numberOfUnitsValidated, endValidityDate, transactionState
                        FROM eticket_validations""")

                // Drop, rename, then recreate the unique index the old table had.
                database.execSQL("DROP TABLE IF EXISTS eticket_validations")
                database.execSQL("ALTER TABLE eticket_validations_tmp RENAME TO eticket_validations")

                // Re-create previous index
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_eticket_validations_contract_id_contractValidationId ON eticket_validations (contract_id, contractValidationId)")
            }

            // offline_validations gets the same TEXT contract_id; this migration creates no index
            // for it.
            private fun migrateOfflineValidations(database: SupportSQLiteDatabase) {
                // trimIndent removes nothing here, since the first and last lines already start at
                // column zero; the statement reads the same to SQLite with or without it.
                database.execSQL("""CREATE TABLE IF NOT EXISTS offline_validations_tmp (
    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    contract_id TEXT NOT NULL,
    user_id INTEGER NOT NULL,
    number_validated INTEGER NOT NULL,
    qrcode TEXT NOT NULL,
    validation_timestamp INTEGER NOT NULL,
    sync_state TEXT NOT NULL
)""".trimIndent())
                // Copying id explicitly keeps the AUTOINCREMENT ids of pending offline validations
                // stable.
                database.execSQL("""INSERT INTO offline_validations_tmp (
    id, contract_id, user_id, number_validated, 
    qrcode, validation_timestamp, sync_state
) SELECT 
    id, contract_id, user_id, number_validated, 
    qrcode, validation_timestamp, sync_state
FROM offline_validations""")
                // The old table goes only after its rows have been copied, and the rename then
                // restores the name offline_validations.
                database.execSQL("DROP TABLE IF EXISTS offline_validations")
                database.execSQL("ALTER TABLE offline_validations_tmp RENAME TO offline_validations")
            }

            // All three rebuilds run inside one upgrade transaction, so a failure in any of them
            // leaves the database at version 38.
            override fun migrate(database: SupportSQLiteDatabase) {
                migrateContracts(database)
                migrateValidations(database)
                migrateOfflineValidations(database)
            }
        }

        /**
         * 39 → 40: adds five nullable contract columns, which read NULL for existing rows; the 40
         * → 41 rebuild selects all five, so they must exist before it runs.
         */
        val MIGRATION_39_40 = object : Migration(39, 40) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN origin TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN destination TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN expirationDate INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN supportId TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN cityName TEXT DEFAULT NULL")
            }
        }

        /**
         * 40 → 41: changes eticket_contracts.product_id from INTEGER to TEXT; this single rebuild
         * is the whole migration.
         */
        val MIGRATION_40_41 = object : Migration(40, 41) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Same columns as after 39 → 40, with product_id now TEXT NOT NULL and the five
                // added columns kept nullable.
                database.execSQL("""                      CREATE TABLE IF NOT EXISTS eticket_contracts_tmp (
                        creationDate INTEGER,
                        freeTransferRemaining INTEGER NOT NULL,
                        contract_id TEXT NOT NULL,
                        user_id INTEGER NOT NULL,
                        profile_id INTEGER,
                        onThisSupport INTEGER NOT NULL,
                        remainingTickets INTEGER NOT NULL,
                        remainingValidations INTEGER,
                        showNotification INTEGER NOT NULL,
                        startDate INTEGER,
                        status TEXT NOT NULL,
                        validationMethod TEXT NOT NULL,
                        verificationMethod TEXT NOT NULL,
                        activeTickets INTEGER NOT NULL,
                        delayBeforeChange INTEGER,
                        qrCode TEXT,
                        product_id TEXT NOT NULL,
                        maxNumberOfProduct INTEGER NOT NULL,
                        minNumberOfProduct INTEGER NOT NULL,
                        orderForDisplay INTEGER NOT NULL,
                        description TEXT NOT NULL,
                        imgUrl TEXT NOT NULL,
                        label TEXT NOT NULL,
                        multiValidationEnabled INTEGER NOT NULL,
                        numberOfTickets INTEGER NOT NULL,
                        offlineValidationEnabled INTEGER NOT NULL,
                        productType TEXT NOT NULL,
                        validationEnabled INTEGER NOT NULL,
                        dateCreated INTEGER NOT NULL,
                        providerId TEXT NOT NULL,
                        amount INTEGER NOT NULL,
                        currency TEXT NOT NULL,
                        origin TEXT DEFAULT NULL,
                        destination TEXT DEFAULT NULL,
                        expirationDate INTEGER DEFAULT NULL,
                        supportId TEXT DEFAULT NULL,
                        cityName TEXT DEFAULT NULL,
                        PRIMARY KEY(contract_id) 
                      )""")
                // cast(product_id as text) turns product_id 7 into '7'; for integer values the
                // TEXT affinity of the new column alone would give the same result.
                database.execSQL("""                        INSERT INTO eticket_contracts_tmp(
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod, verificationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            product_id, maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency, origin, destination,
                            expirationDate, supportId, cityName
                        ) SELECT
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod, verificationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            cast(product_id as text), maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency, origin, destination,
                            expirationDate, supportId, cityName
                        FROM eticket_contracts""")

                // Drop the old table and its index, then let the copy take its name.
                database.execSQL("DROP TABLE IF EXISTS eticket_contracts")
                database.execSQL("ALTER TABLE eticket_contracts_tmp RENAME TO eticket_contracts")

                // Re-create previous index
                database.execSQL("CREATE INDEX IF NOT EXISTS index_eticket_contracts_user_id ON eticket_contracts (user_id)")
            }

        }

        /**
         * 41 → 42: adds a nullable validationOptions column, NULL for existing rows; later
         * rebuilds declare it again.
         */
        val MIGRATION_41_42 = object : Migration(41, 42) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN validationOptions TEXT DEFAULT NULL")
            }
        }

        /**
         * 42 → 43: recreates eticket_contracts with an extra nullable caption column after
         * validationOptions.
         */
        val MIGRATION_42_43 = object : Migration(42, 43) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // Same columns as after 41 → 42 plus caption, with contract_id still the primary
                // key.
                database.execSQL("""                      CREATE TABLE IF NOT EXISTS eticket_contracts_tmp (
                        creationDate INTEGER,
                        freeTransferRemaining INTEGER NOT NULL,
                        contract_id TEXT NOT NULL,
                        user_id INTEGER NOT NULL,
                        profile_id INTEGER,
                        onThisSupport INTEGER NOT NULL,
                        remainingTickets INTEGER NOT NULL,
                        remainingValidations INTEGER,
                        showNotification INTEGER NOT NULL,
                        startDate INTEGER,
                        status TEXT NOT NULL,
                        validationMethod TEXT NOT NULL,
                        verificationMethod TEXT NOT NULL,
                        activeTickets INTEGER NOT NULL,
                        delayBeforeChange INTEGER,
                        qrCode TEXT,
                        product_id TEXT NOT NULL,
                        maxNumberOfProduct INTEGER NOT NULL,
                        minNumberOfProduct INTEGER NOT NULL,
                        orderForDisplay INTEGER NOT NULL,
                        description TEXT NOT NULL,
                        imgUrl TEXT NOT NULL,
                        label TEXT NOT NULL,
                        multiValidationEnabled INTEGER NOT NULL,
                        numberOfTickets INTEGER NOT NULL,
                        offlineValidationEnabled INTEGER NOT NULL,
                        productType TEXT NOT NULL,
                        validationEnabled INTEGER NOT NULL,
                        dateCreated INTEGER NOT NULL,
                        providerId TEXT NOT NULL,
                        amount INTEGER NOT NULL,
                        currency TEXT NOT NULL,
                        origin TEXT DEFAULT NULL,
                        destination TEXT DEFAULT NULL,
                        expirationDate INTEGER DEFAULT NULL,
                        supportId TEXT DEFAULT NULL,
                        cityName TEXT DEFAULT NULL,
                        validationOptions TEXT DEFAULT NULL,
                        caption TEXT DEFAULT NULL,
                        PRIMARY KEY(contract_id) 
                      )""")

                // Every column that exists after 41 → 42 is carried over by name; caption is
                // left out of both lists, so copied rows read NULL for it.
                database.execSQL("""                        INSERT INTO eticket_contracts_tmp(
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod, verificationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            product_id, maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency, origin, destination,
                            expirationDate, supportId, cityName, validationOptions
                        ) SELECT
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod, verificationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            product_id, maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency, origin, destination,
                            expirationDate, supportId, cityName, validationOptions
                        FROM eticket_contracts""")

                // The temporary table is renamed over the old name once the old table is dropped.
                database.execSQL("DROP TABLE IF EXISTS eticket_contracts")
                database.execSQL("ALTER TABLE eticket_contracts_tmp RENAME TO eticket_contracts")

                // Re-create previous index
                database.execSQL("CREATE INDEX IF NOT EXISTS index_eticket_contracts_user_id ON eticket_contracts (user_id)")
            }
        }

        /**
         * 43 → 44: removes verificationMethod from eticket_contracts; it is left out of both the
         * new schema and the copy, so the rebuild is what drops the column.
         */
        val MIGRATION_43_44 = object : Migration(43, 44) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // Same schema as after 42 → 43 except that verificationMethod is gone.
                database.execSQL("""                      CREATE TABLE IF NOT EXISTS eticket_contracts_tmp (
                        creationDate INTEGER,
                        freeTransferRemaining INTEGER NOT NULL,
                        contract_id TEXT NOT NULL,
                        user_id INTEGER NOT NULL,
                        profile_id INTEGER,
                        onThisSupport INTEGER NOT NULL,
                        remainingTickets INTEGER NOT NULL,
                        remainingValidations INTEGER,
                        showNotification INTEGER NOT NULL,
                        startDate INTEGER,
                        status TEXT NOT NULL,
                        validationMethod TEXT NOT NULL,
                        activeTickets INTEGER NOT NULL,
                        delayBeforeChange INTEGER,
                        qrCode TEXT,
                        product_id TEXT NOT NULL,
                        maxNumberOfProduct INTEGER NOT NULL,
                        minNumberOfProduct INTEGER NOT NULL,
                        orderForDisplay INTEGER NOT NULL,
                        description TEXT NOT NULL,
                        imgUrl TEXT NOT NULL,
                        label TEXT NOT NULL,
                        multiValidationEnabled INTEGER NOT NULL,
                        numberOfTickets INTEGER NOT NULL,
                        offlineValidationEnabled INTEGER NOT NULL,
                        productType TEXT NOT NULL,
                        validationEnabled INTEGER NOT NULL,
                        dateCreated INTEGER NOT NULL,
                        providerId TEXT NOT NULL,
                        amount INTEGER NOT NULL,
                        currency TEXT NOT NULL,
                        origin TEXT DEFAULT NULL,
                        destination TEXT DEFAULT NULL,
                        expirationDate INTEGER DEFAULT NULL,
                        supportId TEXT DEFAULT NULL,
                        cityName TEXT DEFAULT NULL,
                        validationOptions TEXT DEFAULT NULL,
                        caption TEXT DEFAULT NULL,
                        PRIMARY KEY(contract_id) 
                      )""")
                // Both sides list the same columns in the same order, so every other column keeps
                // its value unchanged.
                database.execSQL("""                        INSERT INTO eticket_contracts_tmp(
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            product_id, maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency, origin, destination,
                            expirationDate, supportId, cityName, validationOptions, caption
                        ) SELECT
                            creationDate, freeTransferRemaining, contract_id,
                            user_id, profile_id, onThisSupport, remainingTickets,
                            remainingValidations, showNotification, startDate,
                            status, validationMethod,
                            activeTickets, delayBeforeChange, qrCode,
                            product_id, maxNumberOfProduct, minNumberOfProduct,
                            orderForDisplay, description, imgUrl, label,
                            multiValidationEnabled, numberOfTickets,
                            offlineValidationEnabled, productType, validationEnabled,
                            dateCreated, providerId, amount, currency, origin, destination,
                            expirationDate, supportId, cityName, validationOptions, caption
                        FROM eticket_contracts""")

                // Drop, rename and index recreation follow the same order as in the earlier
                // contract rebuilds.
                database.execSQL("DROP TABLE IF EXISTS eticket_contracts")
                database.execSQL("ALTER TABLE eticket_contracts_tmp RENAME TO eticket_contracts")

                // Re-create previous index
                database.execSQL("CREATE INDEX IF NOT EXISTS index_eticket_contracts_user_id ON eticket_contracts (user_id)")
            }

        }

        /**
         * 44 → 45: adds a nullable multiValidationProofs column to contracts; existing rows read
         * NULL.
         */
        val MIGRATION_44_45 = object : Migration(44, 45) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE eticket_contracts ADD COLUMN multiValidationProofs TEXT DEFAULT NULL")
            }
        }

        /**
         * 45 → 46: adds three nullable columns to offline_validations, all NULL for rows saved
         * before this version.
         */
        val MIGRATION_45_46 = object : Migration(45, 46) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE offline_validations ADD COLUMN validation_option_code TEXT DEFAULT NULL")
                // lat and lng are REAL, so coordinates keep their fractional part.
                database.execSQL("ALTER TABLE offline_validations ADD COLUMN lat REAL DEFAULT NULL")
                database.execSQL("ALTER TABLE offline_validations ADD COLUMN lng REAL DEFAULT NULL")
            }
        }
    }

}
