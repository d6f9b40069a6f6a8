/*
 * The supporting evidences of the account: the documents sent for a sub-network (read again from
 * the service on refresh, else from what was last read), the upload of one document, and the
 * request that the uploaded ones be reviewed. After an upload the kept list is dropped, so the
 * next read shows the new document.
 */
package com.calberio.android.eticketing.repositories

import com.calberio.android.eticketing.data.Evidence
import com.calberio.android.eticketing.datasource.EvidencesLocalDatasource
import com.calberio.android.eticketing.datasource.EvidencesRemoteDatasource
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.core.utilities.result.Result
import kotlinx.coroutines.withContext
import java.io.File

interface EvidencesDelegate {
    suspend fun getEvidences(subNetworkId: String?, refresh: Boolean): Result<List<Evidence>>
    suspend fun uploadEvidence(typeId: String, productId: String?, name: String, description: String, file: File, mimeType: String): Result<Unit>
    suspend fun submitEvidences(subNetworkId: String?): Result<Unit>
}

class DefaultEvidencesDelegate(
    private val remote: EvidencesRemoteDatasource,
    private val local: EvidencesLocalDatasource,
    private val dispatchers: CoroutinesDispatcherProvider,
) : EvidencesDelegate {

    override suspend fun getEvidences(subNetworkId: String?, refresh: Boolean): Result<List<Evidence>> =
        withContext(dispatchers.io) {
            local.get(subNetworkId)?.takeIf { !refresh }?.let { return@withContext Result.Success(it) }
            remote.getEvidences(subNetworkId).also { if (it is Result.Success) local.save(subNetworkId, it.data) }
        }

    override suspend fun uploadEvidence(typeId: String, productId: String?, name: String, description: String, file: File, mimeType: String): Result<Unit> =
        withContext(dispatchers.io) {
            remote.uploadEvidence(typeId, productId, name, description, file, mimeType).also { local.clear() }
        }

    override suspend fun submitEvidences(subNetworkId: String?): Result<Unit> =
        withContext(dispatchers.io) { remote.submitEvidences(subNetworkId).also { local.clear() } }
}
