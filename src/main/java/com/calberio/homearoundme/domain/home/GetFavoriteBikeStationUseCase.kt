/*
 * Turns the user's favourite bike-sharing stations into a home section with one widget per
 * station. Every emission of the favourites list rebuilds the whole section. Each widget gets
 * static header data from the station's network brand and a live info flow from the cached station
 * store. It also gets a click action that tracks the event and opens the station detail, and a
 * menu action for deleting or reordering that favourite. The station's position and the list size
 * are passed down so the menu can hide moves that would go past either end.
 */
package com.calberio.homearoundme.domain.home

import androidx.lifecycle.lifecycleScope
import com.dropbox.android.external.store4.StoreRequest
import com.calberio.core.R
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.features.HomeAroundMe
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteBikeStationWidget
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.sharedextensions.emitOnlyData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class GetFavoriteBikeStationUseCase(
    private val placeRepository: PlaceRepository,
    private val favoriteRepository: FavoritesPointOfMobilityRepository,
    private val networkManager: AppNetworkManager,
    private val sdkTagManager: SDKTagManager,
) : WidgetDataProvider {
    override val provides: HomePanelsV2
        get() = HomePanelsV2.FAVOURITE_BIKESHARINGSTATION

    /**
     * Index and list size are captured per emission, so the reorder options reflect the order at
     * the time this list was emitted.
     */
    override operator fun invoke(): Flow<Section> = favoriteRepository.bikeSharingStations()
        .map { stations ->
            DataSection(
                stations.mapIndexed { index, station ->
                    requestBikeStation(bikeStation = station, index, stations.size)
                }
            )
        }

    private fun requestBikeStation(
        bikeStation: Place.BikeSharingStation,
        index: Int,
        listSize: Int,
    ): FavoriteBikeStationWidget {
        // The non-null assertion throws if the station's brandId is missing from the current
        // network's brands, which fails the whole section flow; a null logoUrl below fails it the
        // same way.
        val brand = networkManager.network.brands[bikeStation.brandId]!!
        val screenTitle = brand.name.orEmpty()
        val titleText = StringResource(R.string.mode_bike_sharing_station)
        val name = bikeStation.name
        val modeIcon = brand.logoUrl!!
        // The store is read with refresh set to false, so cached station data can be served
        // instead of always forcing a fresh fetch.
        val info = placeRepository.bikeSharingStation.stream(
            StoreRequest.cached(
                bikeStation.id,
                false
            )
        )

        // The info flow maps every data emission to the station's availability blocks, starts with
        // no block while loading, and on any upstream exception emits no block once and ends.
        return FavoriteBikeStationWidget(
            screenTitle,
            titleText,
            modeIcon,
            name,
            info.emitOnlyData()
                .map { station -> station.toInformation() }
                .onStart { emit(emptyList()) }
                .catch { emit(emptyList()) },
            {
                // Tags the event with the brand name under the msp key, so tracking differs per
                // operator.
                sdkTagManager.track {
                    setTags(
                        buildTags {
                            extra("msp" to brand.name)
                        }
                    )
                    mixpanel(Events.HOME_SHUTTER_BIKESHARING_STATION)
                    batch(BatchEvents.HOME_SHUTTER_BIKESHARING_STATION)
                }
                // The detail opens only when a home listener is registered; otherwise the click is
                // tracked but nothing is shown.
                HomeAroundMe.homeListener?.showDetail(
                    bikeStation.latLng,
                    bikeStation.id,
                    HomeAroundMe.HomeFeatureInterface.DetailType.BikeSharingStation,
                    brand
                )
            },
        ) { fragment ->
            // Delete is always offered; moving up/down only when the station is not already at that end
            val items = mutableListOf(
                BottomSheetMenuItem(null, R.string.delete) {
                    // Removal runs in the fragment's lifecycle scope, so it is cancelled if the
                    // fragment is destroyed before it finishes.
                    fragment.lifecycleScope.launch {
                        favoriteRepository.remove(bikeStation)
                    }
                },
            )
            if (index != 0) {
                items.add(
                    BottomSheetMenuItem(null, R.string.reorder_up) {
                        fragment.lifecycleScope.launch {
                            favoriteRepository.moveUp(bikeStation)
                        }
                    }
                )
            }
            // For a list of three stations, index 0 gets delete and down, index 1 gets all three,
            // and index 2 gets delete and up. A single favourite gets only delete.
            if (index != listSize - 1) {
                items.add(
                    BottomSheetMenuItem(null, R.string.reorder_down) {
                        fragment.lifecycleScope.launch {
                            favoriteRepository.moveDown(bikeStation)
                        }
                    }
                )
            }

            BottomSheetMenu.show(fragment.requireActivity(), items)
        }
    }
}
