/*
 * Room type converters of the ticketing tables: dates as epoch milliseconds, the status, product
 * type and transaction state enums by name, and the contract's validation options and
 * multi-validation proofs as JSON text.
 */
package com.calberio.android.eticketing.data.converters

import com.calberio.android.eticketing.data.ProductType
import com.calberio.android.eticketing.data.StatusType
import com.calberio.android.eticketing.data.TransactionState
import com.calberio.android.eticketing.data.entity.ContractMultiValidationProofEntity
import com.calberio.android.eticketing.data.entity.ContractValidationOptionEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * Null passes through unchanged in both directions; otherwise a Date becomes its milliseconds
 * since the epoch, so 1000L reads as one second past the epoch and writes back as 1000L.
 */
class DateConverter {
    fun toDate(timestamp: Long?): Date? = timestamp?.let { Date(it) }
    fun toTimestamp(date: Date?): Long? = date?.time
}

class StatusTypeConverter {
    /**
     * The stored text must equal a constant's exact name; null, or any text no constant has (such
     * as a lower-case spelling), reads as UNKNOWN instead of throwing.
     */
    fun toType(value: String?): StatusType = StatusType.entries.firstOrNull { it.name == value } ?: StatusType.UNKNOWN
    fun toString(type: StatusType): String = type.name
}

class ProductTypeConverter {
    /**
     * Same name lookup as the status converter, but an unmatched or null value reads as OTHER.
     */
    fun toType(value: String?): ProductType = ProductType.entries.firstOrNull { it.name == value } ?: ProductType.OTHER
    fun toString(type: ProductType): String = type.name
}

class TransactionStateConverter {
    /**
     * An unmatched or null stored state reads as REFUSED, so such a row comes back as a refused
     * transaction rather than failing the read.
     */
    fun toType(value: String?): TransactionState = TransactionState.entries.firstOrNull { it.name == value } ?: TransactionState.REFUSED
    fun toString(state: TransactionState): String = state.name
}

class ContractValidationOptionsConverter {
    private val gson = Gson()
    /**
     * The anonymous TypeToken keeps the element type at runtime so Gson builds entity objects;
     * null text gives a null list and "[]" gives an empty one.
     */
    fun toContractValidationOptions(value: String?): List<ContractValidationOptionEntity>? =
        value?.let { gson.fromJson(it, object : TypeToken<List<ContractValidationOptionEntity>>() {}.type) }

    fun toString(options: List<ContractValidationOptionEntity>?): String? = options?.let { gson.toJson(it) }
}

class ContractMultiValidationProofConverter {
    private val gson = Gson()
    fun toContractMultiValidationProof(value: String?): List<ContractMultiValidationProofEntity>? =
        value?.let { gson.fromJson(it, object : TypeToken<List<ContractMultiValidationProofEntity>>() {}.type) }

    fun toString(proofs: List<ContractMultiValidationProofEntity>?): String? = proofs?.let { gson.toJson(it) }
}
