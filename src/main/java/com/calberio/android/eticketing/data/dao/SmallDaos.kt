/*
 * Room access to the smaller ticketing tables: the enrolled user, the account's profiles, the
 * chosen catalogue filters and the offline validations waiting to be synchronised.
 */
package com.calberio.android.eticketing.data.dao

import com.calberio.android.eticketing.data.entity.EticketProfileEntity
import com.calberio.android.eticketing.data.entity.OfflineValidationEntity
import com.calberio.android.eticketing.data.entity.ProductFilterEntity
import com.calberio.android.eticketing.data.entity.UserEntity

interface UserDao {
    suspend fun insert(user: UserEntity)
    suspend fun find(): UserEntity?
    suspend fun deleteAll()
}

interface EticketProfileDao {
    suspend fun replaceAll(profiles: List<EticketProfileEntity>)
    suspend fun findAll(): List<EticketProfileEntity>
    suspend fun deleteAll()
}

interface ProductFilterDao {
    suspend fun insert(filter: ProductFilterEntity)
    suspend fun findAll(): List<ProductFilterEntity>
    suspend fun deleteAll()
}

interface OfflineValidationDao {
    suspend fun insert(validation: OfflineValidationEntity): Long
    suspend fun findBySyncState(syncState: String): List<OfflineValidationEntity>
    suspend fun countBySyncState(syncState: String): Int
    suspend fun updateSyncState(id: Int, syncState: String)
    suspend fun deleteAll()
}
