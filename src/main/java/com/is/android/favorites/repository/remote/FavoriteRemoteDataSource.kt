/*
 * A thin wrapper over FavoritesService that binds every call to the network id fixed at
 * construction. Most methods forward directly and return whatever the service returns, so callers
 * handle failures themselves. Only fetchLastUpdate wraps its outcome in a Result. It turns an
 * empty body, an HTTP failure or a thrown exception into Result.Error, so the caller never sees an
 * exception.
 */
package com.`is`.android.favorites.repository.remote

import com.google.gson.JsonParseException
import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parseError
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoriteUpdateRequest
import com.`is`.android.favorites.repository.remote.api.request.schedule.IFavoriteScheduleRequest
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncRequest
import com.`is`.android.favorites.repository.remote.api.response.LastUpdateResponse
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * networkId is passed as the first argument of every service call.
 */
class FavoriteRemoteDataSource(
        private val service: FavoritesService,
        private val networkId: Int
) {

    suspend fun getFavoritePlaces() = service.getFavoritePlaces(networkId)

    suspend fun addFavoritePlace(request: FavoritePlaceRequest) = service.addFavoritePlace(networkId, request)

    suspend fun updateFavoriteOrder(request: FavoriteUpdateRequest) = service.updateFavoriteOrder(networkId, request)

    suspend fun updateFavoritePlace(favoriteId: String, request: FavoritePlaceRequest) =
            service.updateFavoritePlace(networkId, favoriteId, request)

    suspend fun deleteFavoritePlace(favoriteId: String) = service.deleteFavoritePlace(networkId, favoriteId)

    suspend fun getFavoriteLines() = service.getFavoriteLines(networkId)

    suspend fun addFavoriteLine(request: FavoriteLineRequest<ISLine>) = service.addFavoriteLine(networkId, request)

    suspend fun deleteFavoriteLine(favoriteId: String) = service.deleteFavoriteLine(networkId, favoriteId)

    suspend fun getFavoriteSchedules() = service.getFavoriteSchedules(networkId)

    /**
     * Each schedule kind has its own endpoint, so the caller must pick the method that matches the
     * request's shape.
     */
    suspend fun addFavoriteScheduleStopArea(request: IFavoriteScheduleRequest) = service.addFavoriteScheduleStopArea(networkId, request)

    suspend fun addFavoriteScheduleStopAreaToStopArea(request: IFavoriteScheduleRequest) = service.addFavoriteScheduleStopAreaToStopArea(networkId, request)

    suspend fun addFavoriteScheduleStopAreaWithDirection(request: IFavoriteScheduleRequest) = service.addFavoriteScheduleStopAreaWithDirection(networkId, request)

    suspend fun addFavoriteScheduleStopAreaWithDisplay(request: IFavoriteScheduleRequest) = service.addFavoriteScheduleStopAreaWithDisplay(networkId, request)

    suspend fun addFavoriteScheduleStopPointWithDirection(request: IFavoriteScheduleRequest) = service.addFavoriteScheduleStopPointWithDirection(networkId, request)

    suspend fun deleteFavoriteSchedule(favoriteId: String) = service.deleteFavoriteSchedule(networkId, favoriteId)

    suspend fun syncFavorite(request: FavoriteSyncRequest) = service.syncFavorite(networkId, request)

    suspend fun fetchLastUpdate(): Result<LastUpdateResponse> {
        val defaultError = "Unable to fetch last update"
        return try {
            val lastUpdateResponse = service.fetchLastUpdate(networkId)
            // A successful status with a null body, such as an empty reply, becomes an Error
            // holding NoDataException and code 204.
            if (lastUpdateResponse.isSuccessful) {
                val lastUpdate = lastUpdateResponse.body()
                if (lastUpdate != null) {
                    Result.Success(lastUpdate)
                } else {
                    Result.Error(NoDataException(), 204)
                }
            } else {
                // A non-successful response is passed to parseError, which builds the Result
                // returned for it.
                lastUpdateResponse.parseError()
            }
        } catch (nce: Exception) {
            Timber.w(nce)
            // A JSON parsing failure is also reported to the parser log under the response class
            // name.
            if (nce is JsonParseException) {
                Timber.parser(LastUpdateResponse::class.simpleName!!, "Parsing failed", nce)
            }
            Result.Error(
                    NetworkCallException(
                            when (nce) {
                                is SocketTimeoutException,
                                is ConnectException,
                                is UnknownHostException -> "No internet connection"
                                else -> defaultError
                            }, nce
                    )
            )
        }
    }
}
