/*
 * Room access to eticket_contracts: the wallet's contracts per user and profile (read once, or as
 * a flow that follows every write), one contract, replacing the stored set after a refresh,
 * dropping the consumed ones, and the ticket count an offline validation leaves.
 */
package com.calberio.android.eticketing.data.dao

import com.calberio.android.eticketing.data.entity.ContractEntity
import kotlinx.coroutines.flow.Flow

interface ContractDao {
    suspend fun insertAll(entities: List<ContractEntity>)
    suspend fun insert(entity: ContractEntity)
    suspend fun updateContracts(contracts: List<ContractEntity>)
    suspend fun delete(entity: ContractEntity)
    suspend fun deleteContractById(userId: Int, profileId: Long?, contractId: String)
    suspend fun deleteNotActive(userId: Int, profileId: Long?)
    suspend fun deleteNotActive()
    suspend fun deleteAllAvailable()
    suspend fun updateStatusForOfflineValidation(remainingTickets: Int, contractId: String)
    suspend fun findAll(userId: Int, profileId: Long?): List<ContractEntity>
    suspend fun findAll(): List<ContractEntity>
    fun findAllAsFlow(userId: Int, profileId: Long?): Flow<List<ContractEntity>>
    suspend fun findOne(userId: Int, profileId: Long?, contractId: String): ContractEntity?
    suspend fun deleteContractsByIds(contractIds: List<String>)
}
