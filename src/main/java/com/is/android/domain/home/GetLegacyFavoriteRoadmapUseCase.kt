/*
 * Supplies the home screen's saved-roadmaps panel and the click handlers that its items call.
 * invoke turns the repository's favorite-journey flow into Sections through
 * favoriteJourneysToSections, and passes this use case so that each section can call back into it.
 * Tapping a favorite returns a suspend lambda. The lambda tracks the tap, then either opens the
 * saved roadmap or, for a car commute between the saved home and work places that has traffic
 * alerting, asks whether to recompute the route. The more-actions handler builds a bottom-sheet
 * menu of move and delete actions, each launched in the fragment's lifecycle scope.
 */
package com.`is`.android.domain.home

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.dropbox.android.external.store4.get
import com.google.gson.Gson
import com.calberio.core.R
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.design.tools.alert
import com.calberio.features.Route
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.maps.google.ext.toModel
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.Contents
import com.`is`.android.domain.usecases.GetFavoriteJourneyTrafficAlertingUseCase
import com.`is`.android.domain.usecases.favoritejourney.DeleteFavoriteJourneyLocalUseCase
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class GetLegacyFavoriteRoadmapUseCase(
    internal val repository: JourneyRepository,
    private val favoriteRepository: FavoriteRepository,
    private val hasJourneyTrafficAlertingUseCase: GetFavoriteJourneyTrafficAlertingUseCase,
    internal val deleteFavoriteJourney: DeleteFavoriteJourneyLocalUseCase,
    internal val gson: Gson,
    internal val applicationContext: Context,
    private val sdkTagManager: SDKTagManager,
    internal val appNetworkManager: AppNetworkManager,
) : WidgetDataProvider {

    /**
     * Tells the home layout which panel this provider fills.
     */
    override val provides: HomePanelsV2
        get() = HomePanelsV2.SAVED_ROADMAPS

    override fun invoke(): Flow<Section> {
        return repository.getFavoriteJourneysAsFlow()
            .favoriteJourneysToSections(this)
    }

    /**
     * Returns a lambda instead of acting at once, so the caller supplies the NavigationFragment
     * when the click happens. uuid names the saved roadmap handed to RoadMapFragment on both
     * paths.
     */
    internal fun onFavoriteClicked(uuid: String, journey: Journey): suspend (NavigationFragment) -> Unit =
        { fragnavFragment ->
            sdkTagManager.track(Events.HOME_SHUTTER_JOURNEY.value) {
                mixpanel {  }
                batch {  }
            }
            val places = runCatching { favoriteRepository.getFavoritePlaces().get(Unit) }.getOrElse { emptyList() }
            val shouldHaveAlerting = shouldHaveAlerting(journey, places)

            if (shouldHaveAlerting && hasJourneyTrafficAlertingUseCase.invoke(journey, TripParameter(applicationContext, true, Contents.get().network.modes))) {
                // Because && short-circuits, the traffic-alerting query runs only for home and
                // work car journeys. If alert returns null, no dialog appears and nothing
                // navigates.
                fragnavFragment.alert {
                    this.setTitleResource(R.string.disruption_delay_alerting)
                    this.setMessageResource(R.string.trip_reload_alert)
                    // Builds Pois from the journey endpoints. A missing name becomes an empty
                    // string. A missing latLng on either end makes the button return without
                    // routing.
                    this.positiveButton(R.string.yes) {
                        val fromPoi = Poi(name = journey.from?.nameAndCity ?: "", latLng = journey.from?.latLng ?: return@positiveButton)
                        val toPoi = Poi(name = journey.to?.nameAndCity ?: "", latLng = journey.to?.latLng ?: return@positiveButton)
                        // A failure to start the route shows an error toast, but only while the
                        // fragment still has a context.
                        try {
                            Route.startRoute(fragnavFragment, fromPoi, toPoi)
                        } catch (e: Exception) {
                            fragnavFragment.context?.let {
                                Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // Declining still opens the saved roadmap, using the two-argument newInstance
                    // with true, unlike the direct path below.
                    this.negativeButton(R.string.no) {
                        fragnavFragment.findNavController().navigate(RoadMapFragment.newInstance(true, uuid))
                    }
                }?.show()
            } else {
                // Used when the journey is not a home and work car trip, or when no traffic
                // alerting applies.
                fragnavFragment.findNavController().navigate(RoadMapFragment.newInstance(uuid))
            }
        }

    // True for car journeys going from the saved home place to the saved work place, or the other way round.
    private fun shouldHaveAlerting(journey: Journey, places: List<IFavoritePlace<*>>): Boolean {
        if (!journey.isJourneyCar) return false
        // Only the first HOME and the first WORK favorite are considered. Both must exist, or the
        // result is false.
        val fromFav = places.firstOrNull { it.picto == FavoritePlace.Icon.HOME }
        val toFav = places.firstOrNull { it.picto == FavoritePlace.Icon.WORK }
        if (fromFav == null || toFav == null) return false

        // Uses the same LatLng model that toModel produces, so the comparisons below are between
        // equal types. Equality is exact: a home at 48.85, 2.35 does not match a journey start at
        // 48.8501, 2.35.
        val homeLatLng = LatLng(fromFav.position.latitude, fromFav.position.longitude)
        val workLatLng = LatLng(toFav.position.latitude, toFav.position.longitude)

        // A missing endpoint yields null, which never equals a LatLng, so the result is false.
        val from = journey.from?.position?.toModel()
        val to = journey.to?.position?.toModel()

        return (from == homeLatLng && to == workLatLng) || (from == workLatLng && to == homeLatLng)
    }

    /**
     * position 0 omits move-up, and position equal to maxPosition omits move-down. With one item
     * at 0 and maxPosition 0, only delete is offered.
     */
    internal fun onMoreActionFavoriteClicked(completeList: List<FavoriteJourneyData>, uuid: String, position: Int, maxPosition: Int): (NavigationFragment) -> Unit =
        { fragnavFragment ->
            sdkTagManager.track(Events.HOME_SHUTTER_MENU.value) {
                mixpanel {  }
                batch {  }
            }
            val menus = mutableListOf<BottomSheetMenuItem>()

            if (position != 0) menus.add(BottomSheetMenuItem(icon = com.`is`.android.R.drawable.ic_keyboard_arrow_up_black_24dp, title = R.string.reorder_up) {
                fragnavFragment.lifecycleScope.launch(block = moveFavoriteUp(completeList, position, appNetworkManager, uuid))
            })
            if (position != maxPosition) menus.add(BottomSheetMenuItem(icon = com.`is`.android.R.drawable.ic_keyboard_arrow_down_black_24dp, title = R.string.reorder_down) {
                fragnavFragment.lifecycleScope.launch(block = moveFavoriteDown(completeList, position, appNetworkManager, uuid))
            })
            menus.add(BottomSheetMenuItem(icon = com.calberio.core.R.drawable.ic_delete_black_24dp, title = com.calberio.core.R.string.delete) {
                // Deletion is launched on Dispatchers.IO. The move actions use the lifecycle
                // scope's default dispatcher.
                fragnavFragment.lifecycleScope.launch(Dispatchers.IO, block = deleteFavorite(appNetworkManager, uuid))
            })

            BottomSheetMenu.show(fragnavFragment.requireActivity(), menus.toList())
        }
}
