/*
 * Room access to eticket_validations: the validations made from this device (and those the
 * service listed), per user and profile as a flow, per contract, and a contract's latest one with
 * or without transfers.
 */
package com.calberio.android.eticketing.data.dao

import com.calberio.android.eticketing.data.entity.ValidationEntity
import kotlinx.coroutines.flow.Flow

interface ValidationDao {
    suspend fun insertValidation(validation: ValidationEntity): Long
    suspend fun insertValidations(validations: List<ValidationEntity>)
    suspend fun deleteAll()
    fun loadContractValidationAsFlow(userId: Int, profileId: Long?): Flow<List<ValidationEntity>>
    fun loadContractValidationAsFlow(userId: Int): Flow<List<ValidationEntity>>
    suspend fun loadContractValidations(contractId: String): List<ValidationEntity>
    suspend fun loadContractLatestValidation(contractId: String): ValidationEntity?
    suspend fun loadContractLatestValidationWithTransfer(contractId: String): ValidationEntity?
    fun loadContractLatestValidationTransferIncluded(contractId: String): ValidationEntity?
}
