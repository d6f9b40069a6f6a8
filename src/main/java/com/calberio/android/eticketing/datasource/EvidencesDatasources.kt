/*
 * The supporting evidences' datasources: the remote one calls EvidencesService for the current
 * network and turns each answer into a Result (an HTTP error keeps its code; offline or a failed
 * call gives NetworkCallException); the local one keeps, per sub-network, the documents last read
 * so that a screen opened again shows them without a new call.
 */
package com.calberio.android.eticketing.datasource

import com.calberio.android.eticketing.data.Evidence
import com.calberio.android.eticketing.request.EvidenceResponse
import com.calberio.android.eticketing.request.EvidencesService
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.NetworkCallException
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Every request passes appNetworkManager.id, and every answer goes through the local call, which
 * has no connectivity check, unlike the ticketing datasource.
 */
class EvidencesRemoteDatasource(
    private val service: EvidencesService,
    private val appNetworkManager: AppNetworkManager,
) {
    /**
     * A null evidences list reads as empty, and entries that toEvidence rejects (no id or no
     * typeId) are dropped, not failed.
     */
    suspend fun getEvidences(subNetworkId: String?): Result<List<Evidence>> =
        call { service.getEvidences(appNetworkManager.id, subNetworkId) }.let { r ->
            when (r) {
                is Result.Error -> r
                is Result.Success -> Result.Success(r.data.evidences.orEmpty().mapNotNull { it.toEvidence() })
            }
        }

    /**
     * The text fields are sent as text/plain parts, and the file part is named "file" with the
     * file's own name; an unparsable mimeType gives a null media type, so the file part has no
     * content type.
     */
    suspend fun uploadEvidence(typeId: String, productId: String?, name: String, description: String, file: File, mimeType: String): Result<Unit> {
        val text = "text/plain".toMediaTypeOrNull()
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
        // Whatever body the upload answers is discarded; only success or error matters.
        return when (val r = call {
            service.uploadEvidence(appNetworkManager.id, typeId.toRequestBody(text), productId?.toRequestBody(text),
                name.toRequestBody(text), description.toRequestBody(text), part)
        }) {
            is Result.Error -> r
            is Result.Success -> Result.Success(Unit)
        }
    }

    /**
     * Submitting likewise keeps only the outcome, mapping a success to Unit.
     */
    suspend fun submitEvidences(subNetworkId: String?): Result<Unit> =
        when (val r = call { service.submitEvidences(appNetworkManager.id, subNetworkId) }) {
            is Result.Error -> r
            is Result.Success -> Result.Success(Unit)
        }

    /**
     * A null id or typeId makes the whole mapping return null; status must equal an enum name
     * exactly, so a null or unknown value becomes UNKNOWN.
     */
    private fun EvidenceResponse.toEvidence(): Evidence? {
        return Evidence(
            id = id ?: return null,
            typeId = typeId ?: return null,
            name = name.orEmpty(),
            description = description.orEmpty(),
            status = Evidence.Status.entries.firstOrNull { it.name == status } ?: Evidence.Status.UNKNOWN,
            comment = comment,
            creation = creation,
            expiration = expiration,
            filename = filename,
        )
    }

    /**
     * Success here needs a 2xx code and a non-null body, so a body-less success is reported as an
     * Error carrying its code, with the error body as raw text when readable.
     */
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> {
        val response = try {
            request()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.Error(NetworkCallException(e.message ?: e.toString(), e))
        }
        val body = response.body()
        return if (response.isSuccessful && body != null) Result.Success(body)
        else Result.Error(Exception("HTTP ${response.code()}"), code = response.code(),
            raw = runCatching { response.errorBody()?.string() }.getOrNull())
    }
}

/**
 * Kept in memory only, so the cache is empty after the process restarts.
 */
class EvidencesLocalDatasource {
    /**
     * ConcurrentHashMap refuses null keys, which is why every access maps a null sub-network to ""
     * with orEmpty; null and "" share one entry.
     */
    private val evidences = ConcurrentHashMap<String, List<Evidence>>()

    /**
     * Null means nothing was saved for that sub-network, which is not the same as an empty list
     * being saved.
     */
    fun get(subNetworkId: String?): List<Evidence>? = evidences[subNetworkId.orEmpty()]

    fun save(subNetworkId: String?, list: List<Evidence>) {
        evidences[subNetworkId.orEmpty()] = list
    }

    /**
     * Empties the cache for every sub-network at once.
     */
    fun clear() = evidences.clear()
}
