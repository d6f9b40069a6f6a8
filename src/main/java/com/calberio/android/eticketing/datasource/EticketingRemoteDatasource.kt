/*
 * Calls the ticketing web service for the current network and turns each answer into a Result:
 * the body on success; on an HTTP error the status code with the message and error kind ("error") the
 * service put in its JSON body; a NetworkCallException when the device is offline or the call
 * could not be made. Profiles, the service's options and the enrolment check go through here.
 */
package com.calberio.android.eticketing.datasource

import android.content.Context
import com.calberio.android.eticketing.data.AuthenticationResponse
import com.calberio.android.eticketing.data.ContractsResponse
import com.calberio.android.eticketing.data.ProfilesResponse
import com.calberio.android.eticketing.data.ServiceStatusResponse
import com.calberio.android.eticketing.request.TicketService
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.core.util.NetworkState
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.NetworkCallException
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import retrofit2.Response

class EticketingRemoteDatasource(
    private val service: TicketService,
    private val appNetworkManager: AppNetworkManager,
    private val context: Context,
) {

    suspend fun getAuthenticationStatus(): Result<AuthenticationResponse> =
        call { service.getAuthenticationStatus(appNetworkManager.id) }

    suspend fun getServiceStatus(): Result<ServiceStatusResponse> =
        call { service.getServiceStatus(appNetworkManager.id) }

    suspend fun getProfiles(subNetworkId: String?): Result<ProfilesResponse> =
        call { service.getProfiles(appNetworkManager.id, subNetworkId) }

    suspend fun createProfile(profile: TicketingProfileRequest): Result<Unit> =
        call { service.createProfileAsync(appNetworkManager.id, profile) }

    suspend fun updateProfile(profileId: Long, profile: TicketingProfileRequest): Result<Unit> =
        call { service.updateProfileAsync(appNetworkManager.id, profileId, profile) }

    suspend fun associateProfile(supportId: String, profile: TicketingProfileRequest): Result<Unit> =
        call { service.associateProfileAsync(appNetworkManager.id, supportId, profile) }

    suspend fun getActiveContracts(userId: Int, profileId: Long?): Result<ContractsResponse> =
        call { service.getActiveContracts(appNetworkManager.id, userId, profileId) }

    /**
     * A body-less success (201/204) reads as Unit, so the write calls succeed without content.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> {
        if (!NetworkState.currentState(context)) {
            return Result.Error(NetworkCallException("not connected"))
        }
        val response = try {
            request()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.Error(NetworkCallException(e.message ?: e.toString(), e))
        }
        if (response.isSuccessful) {
            val body = response.body() ?: Unit as T
            return Result.Success(body)
        }
        val raw = runCatching { response.errorBody()?.string() }.getOrNull()
        val json = raw?.let { runCatching { JSONObject(it) }.getOrNull() }
        val message = json?.optString("message")?.takeIf { it.isNotEmpty() }
        return Result.Error(
            exception = Exception(message ?: "HTTP ${response.code()}"),
            code = response.code(),
            message = message,
            type = json?.optString("error")?.takeIf { it.isNotEmpty() },
            raw = raw,
        )
    }
}
