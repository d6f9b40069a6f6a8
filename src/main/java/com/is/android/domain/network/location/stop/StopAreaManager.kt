/*
 * Legacy search of the network's stop areas for the schedules screens: by name, or around the user's last known
 * position when no name is typed, limited to a number of items. Failures come back as a Result error whose cause
 * is the original exception (the screens pick their message from it).
 */
package com.`is`.android.domain.network.location.stop

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.remote.response.StopAreasResponse
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

class StopAreaManager(
    private val fusedLocationClient: FusedLocationClient,
    private val service: InstantCoreService
) : KoinComponent {

    private val appNetworkManager: AppNetworkManager by inject()

    /**
     * contextType is the screen's context (sent as is); a blank query counts as none; scholar false leaves out the
     * stop areas that only school lines serve.
     */
    suspend fun callStopAreas(contextType: String, query: String?, scholar: Boolean, nbOfItems: Int): Result<StopAreasResponse> =
        try {
            val search = query?.takeIf { it.isNotBlank() }
            val position = if (search == null) fusedLocationClient.getFastLastPositionNoBounds() else null
            val response = service.getStopAreas(
                network = appNetworkManager.network.id,
                context = contextType,
                search = search,
                scholar = if (scholar) 1 else 0,
                nbItems = nbOfItems,
                latlon = position?.let { "${it.latitude},${it.longitude}" }
            )
            val body = response.body()
            if (response.isSuccessful && body != null) Result.Success(body) else Result.error(HttpException(response))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Error(IllegalStateException("Stop areas not fetched: ${e.message}", e))
        }
}
