/*
 * Retrofit interface for the signed-in user's favourites on the V3 core web service, with every
 * endpoint scoped under networks/{networkId}/users/me/favorites relative to the Retrofit base URL.
 * Places, lines and schedules each have their list, add and delete calls; schedules have one add
 * endpoint per FavoriteType. The order, sync and lastUpdate calls act on all three kinds at once.
 * Every function returns the raw Response, so callers check the status code themselves; the
 * entities are read through their type adapters.
 */
package com.`is`.android.favorites.repository.remote

import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoriteUpdateRequest
import com.`is`.android.favorites.repository.remote.api.request.schedule.IFavoriteScheduleRequest
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncRequest
import com.`is`.android.favorites.repository.remote.api.response.FavoriteSyncResponse
import com.`is`.android.favorites.repository.remote.api.response.LastUpdateResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface FavoritesService {

    @GET("networks/{networkId}/users/me/favorites/places")
    suspend fun getFavoritePlaces(
        @Path("networkId") networkId: Int
    ): Response<List<FavoritePlace>>

    @POST("networks/{networkId}/users/me/favorites/places")
    suspend fun addFavoritePlace(
        @Path("networkId") networkId: Int,
        @Body request: FavoritePlaceRequest
    ): Response<FavoritePlace>

    @PUT("networks/{networkId}/users/me/favorites/places/{favoriteId}")
    suspend fun updateFavoritePlace(
        @Path("networkId") networkId: Int,
        @Path("favoriteId") favoriteId: String,
        @Body request: FavoritePlaceRequest
    ): Response<FavoritePlace>

    /**
     * A successful delete answers with an empty object, which reads as Unit.
     */
    @DELETE("networks/{networkId}/users/me/favorites/places/{favoriteId}")
    suspend fun deleteFavoritePlace(
        @Path("networkId") networkId: Int,
        @Path("favoriteId") favoriteId: String
    ): Response<Unit>

    @GET("networks/{networkId}/users/me/favorites/lines")
    suspend fun getFavoriteLines(
        @Path("networkId") networkId: Int
    ): Response<List<FavoriteLine>>

    @POST("networks/{networkId}/users/me/favorites/lines")
    suspend fun addFavoriteLine(
        @Path("networkId") networkId: Int,
        @Body request: FavoriteLineRequest<ISLine>
    ): Response<FavoriteLine>

    @DELETE("networks/{networkId}/users/me/favorites/lines/{favoriteId}")
    suspend fun deleteFavoriteLine(
        @Path("networkId") networkId: Int,
        @Path("favoriteId") favoriteId: String
    ): Response<Unit>

    @GET("networks/{networkId}/users/me/favorites/schedules")
    suspend fun getFavoriteSchedules(
        @Path("networkId") networkId: Int
    ): Response<List<FavoriteSchedule>>

    @POST("networks/{networkId}/users/me/favorites/schedules/stopArea")
    suspend fun addFavoriteScheduleStopArea(
        @Path("networkId") networkId: Int,
        @Body request: IFavoriteScheduleRequest
    ): Response<FavoriteSchedule>

    @POST("networks/{networkId}/users/me/favorites/schedules/stopAreaToStopArea")
    suspend fun addFavoriteScheduleStopAreaToStopArea(
        @Path("networkId") networkId: Int,
        @Body request: IFavoriteScheduleRequest
    ): Response<FavoriteSchedule>

    @POST("networks/{networkId}/users/me/favorites/schedules/stopAreaWithDirection")
    suspend fun addFavoriteScheduleStopAreaWithDirection(
        @Path("networkId") networkId: Int,
        @Body request: IFavoriteScheduleRequest
    ): Response<FavoriteSchedule>

    @POST("networks/{networkId}/users/me/favorites/schedules/stopAreaWithDisplay")
    suspend fun addFavoriteScheduleStopAreaWithDisplay(
        @Path("networkId") networkId: Int,
        @Body request: IFavoriteScheduleRequest
    ): Response<FavoriteSchedule>

    @POST("networks/{networkId}/users/me/favorites/schedules/stopPointWithDirection")
    suspend fun addFavoriteScheduleStopPointWithDirection(
        @Path("networkId") networkId: Int,
        @Body request: IFavoriteScheduleRequest
    ): Response<FavoriteSchedule>

    @DELETE("networks/{networkId}/users/me/favorites/schedules/{favoriteId}")
    suspend fun deleteFavoriteSchedule(
        @Path("networkId") networkId: Int,
        @Path("favoriteId") favoriteId: String
    ): Response<Unit>

    @PUT("networks/{networkId}/users/me/favorites/order")
    suspend fun updateFavoriteOrder(
        @Path("networkId") networkId: Int,
        @Body request: FavoriteUpdateRequest
    ): Response<Unit>

    /**
     * Sends the device's favourites to be merged into the account. A server that does not merge
     * answers 501, after which the app stops asking.
     */
    @POST("networks/{networkId}/users/me/favorites/sync")
    suspend fun syncFavorite(
        @Path("networkId") networkId: Int,
        @Body request: FavoriteSyncRequest
    ): Response<FavoriteSyncResponse>

    @GET("networks/{networkId}/users/me/favorites/lastUpdate")
    suspend fun fetchLastUpdate(
        @Path("networkId") networkId: Int
    ): Response<LastUpdateResponse>
}
