/*
 * Carries out the favorite actions of the home and around-me screen and turns each outcome into a
 * Result of Unit. Points of interest go through FavoriteRepository. Addresses and local places go
 * through the optional add and delete use cases. Bike-sharing stations go through the
 * point-of-mobility repository. Every add or delete also sends an SDKTagManager event whose
 * "state" tag is "on" or "off". No state is kept between calls apart from the injected
 * collaborators.
 */
package com.calberio.homearoundme.ui.home

import android.location.Address
import com.dropbox.android.external.store4.get
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.feature.interop.favorites.AddFavoritePlaceUseCase
import com.calberio.feature.interop.favorites.DeleteFavoritePlaceUseCase
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.local.DetailViewInfoLocal
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import kotlin.coroutines.cancellation.CancellationException

/**
 * Both use cases may be null. When one is missing, the address and local-place methods return
 * Result.Error with a NoDataException instead of failing.
 */
internal class DefaultFavoritesDelegate(
    private val addFavoritePlace: AddFavoritePlaceUseCase?,
    private val deleteFavoritePlace: DeleteFavoritePlaceUseCase?,
    private val favoritesPointOfMobilityRepository: FavoritesPointOfMobilityRepository,
    private val favoriteRepository: FavoriteRepository,
    private val sdkTagManager: SDKTagManager,
): FavoritesDelegate {

    override suspend fun isPoiFavorite(poiId: String): Boolean {
        // The store lookup is wrapped so that any exception it throws counts as "not a favorite".
        // The result is true only when the lookup returns a non-null entry.
        return runCatching {
            favoriteRepository.getFavoritePoi().get(poiId)
        }.getOrNull() != null
    }

    override suspend fun addToFavorites(poi: PointOfInterest): Result<Unit> {

        // Tracking runs before the repository call, so the event is sent even when the add later
        // fails.
        sdkTagManager.track {
            tags = buildTags {
                extra("state" to "on")
            }
            mixpanel(Events.FAVORITES_ADD_PLACE)
            batch(BatchEvents.FAVORITES_ADD_PLACE)
        }

        val result = favoriteRepository.addFavoritePlaceAsync(
            FavoritePlaceRequest().apply {
                linkedPoiId = poi.id
                linkedPoiSubcategory = poi.subCategory.id.name
                // The favorite's own id and its linkedPoiId both take the point of interest id.
                id = poi.id
                type = ISPlace.Type.POINTOFINTEREST
                picto = FavoritePlace.Icon.STAR
                label = poi.name
                address = ISAddress().apply {
                    name = poi.address
                    lon = poi.latLng.longitude
                    lat = poi.latLng.latitude
                    city = poi.city
                }
            }
        )

        // An Error is passed back unchanged, while a Success payload is dropped and replaced by
        // Unit.
        return when (result) {
            is Result.Error -> return result
            is Result.Success -> Result.Success(Unit)
        }
    }

    override suspend fun deletePointOfInterest(id: String): Result<Unit> {
        // The value returned by removeFavoritePlace is not checked, so success is reported
        // whenever this call returns without throwing.
        favoriteRepository.removeFavoritePlace(id)
        return Result.success(Unit)
    }

    override suspend fun addToFavorites(local: DetailViewInfoLocal, name: String?): Result<Unit> {
        // The !! throws when poiAddress is null. That happens while the arguments are built,
        // outside the callee's runCatching, so the exception reaches the caller.
        return addToFavorites(
            address = local.poiAddress!!,
            defaultName = local.title,
            name = name,
        )
    }

    override suspend fun addToFavorites(
        address: Address,
        defaultName: String?,
        name: String?
    ): Result<Unit> = runCatching {
        addFavoritePlace
            ?.invoke(
                address,
                defaultName,
                name,
            )
            ?.map {}
            .also {
                // The also block runs even when addFavoritePlace is null, so the event is tracked
                // in every case.
                sdkTagManager.track {
                    tags = buildTags {
                        extra("state" to "on")
                    }
                    mixpanel(Events.FAVORITES_ADD_PLACE)
                    batch(BatchEvents.FAVORITES_ADD_PLACE)
                }
            }
    }.getOrElse {
        if (it is CancellationException) throw it
        Result.Error(it as? Exception ?: NoDataException())
    } ?: Result.Error(NoDataException())

    override suspend fun deleteLocalPlace(id: String): Result<Unit> {
        // Nothing here is wrapped in runCatching, so an exception from the use case propagates.
        // The tracking in also still runs for both Success and Error.
        return (deleteFavoritePlace
            ?.invoke(id)
            ?.map {}
            ?: Result.Error(NoDataException()))
            .also {
                sdkTagManager.track {
                    tags = buildTags {
                        extra("state" to "off")
                    }
                    mixpanel(Events.FAVORITES_ADD_PLACE)
                    batch(BatchEvents.FAVORITES_ADD_PLACE)
                }
            }
    }

    override suspend fun addToFavorites(bikeSharingStation: BikeSharingStation): Result<Unit> {
        sdkTagManager.track {
            tags = buildTags {
                // The brand name may be null, and it is passed into the "msp" tag as it is.
                extra("msp" to bikeSharingStation.brand?.name)
                extra("state" to "on")
            }
            mixpanel(Events.FAVORITES_ADD_MSP)
            batch(BatchEvents.FAVORITES_ADD_MSP)
        }
        // Only the brand id is kept and the distance is set to null; the counts are the ones shown.
        return favoritesPointOfMobilityRepository.addBikeSharingStation(
            Place.BikeSharingStation(
                id = bikeSharingStation.id,
                gisTypeId = null,
                latLng = bikeSharingStation.latLng,
                distance = null,
                name = bikeSharingStation.name,
                description = bikeSharingStation.description,
                operatorId = bikeSharingStation.brand?.id,
                bikes = bikeSharingStation.bikes,
                stands = bikeSharingStation.stands,
                capacity = bikeSharingStation.capacity,
                ebikes = bikeSharingStation.eBikes,
                mechanicalBikes = bikeSharingStation.mechanicalBikes,
                actions = emptyList(),
                status = bikeSharingStation.status,
                fare = bikeSharingStation.fare
            )
        )
    }

    override suspend fun deleteBikeSharingStation(
        id: String,
        brand: AppNetwork.Operator?
    ): Result<Unit> {
        // The operator passed in is used only for the tracking tag. The deletion itself goes by id
        // alone.
        sdkTagManager.track {
            tags = buildTags {
                extra("msp" to brand?.name)
                extra("state" to "off")
            }
            mixpanel(Events.FAVORITES_ADD_MSP)
            batch(BatchEvents.FAVORITES_ADD_MSP)
        }
        return favoritesPointOfMobilityRepository.deleteBikeSharingStation(id)
    }

}
