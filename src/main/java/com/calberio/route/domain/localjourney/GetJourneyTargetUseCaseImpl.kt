/*
 * Searches again the journey of a saved journey (a favourite, else a recent one) by its uuid: its
 * two ends, read back from the saved places, as the request of the public transport tab, with the
 * user's trip preferences (walk and bike profiles, walk more, accessibility, excluded modes) and
 * criterion. The request is kept as the last one, so the route screen that it names opens on it. A
 * uuid that names no saved journey, a saved journey without both ends, or a failed search gives none.
 */
package com.calberio.route.domain.localjourney

import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.none
import com.calberio.core.utilities.option.some
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.route.GetJourneyTargetUseCase
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.place.Poi
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.route.R
import com.calberio.route.ui.RouteFragment
import com.google.gson.Gson
import kotlinx.coroutines.flow.firstOrNull

class GetJourneyTargetUseCaseImpl(
    private val journeyRepository: JourneyRepository,
    private val sharedPreferences: SharedPreferences,
    private val resources: Resources,
    private val networkManager: AppNetworkManager,
    private val gson: Gson,
    private val tripPreferences: TripPreferences,
) : GetJourneyTargetUseCase {

    override suspend fun invoke(uuid: String): Option<Pair<String, Bundle>> {
        val saved = journeyRepository.getFavoriteJourney(uuid) ?: journeyRepository.getRecentJourney(uuid)
            ?: return none()
        val from = saved.fromPoi?.let { runCatching { gson.fromJson(it, Poi::class.java) }.getOrNull() }
        val to = saved.toPoi?.let { runCatching { gson.fromJson(it, Poi::class.java) }.getOrNull() }
        if (from == null || to == null) return none()
        val planner = tripPreferences.tripPlanner.firstOrNull() ?: TripPlanner()
        val request = JourneyRequest(
            from = JourneyRequest.From(from),
            to = JourneyRequest.To(to),
            bike = JourneyRequest.Bike(bikeProfile = "${planner.bikeProfile.id}"),
            walk = JourneyRequest.Walk(walkProfile = "${planner.walkProfile.id}", walkMore = planner.walkMore),
            wheelchairAccessible = planner.wheelchairAccessible,
            criterion = sharedPreferences.getString("pref_criterion", null) ?: resources.getString(R.string.default_criterion),
            excludedModes = planner.excludedModes.map { it.mode },
        )
        val tab = networkManager.network.layouts.itinerary.firstOrNull() ?: RouteTabs.Itinerary.TRANSPORT
        val result = journeyRepository.requestJourney(tab.name, request)
        journeyRepository.saveLastRequest(request)
        return if (result is Result.Success) (RouteFragment::class.java.name to Bundle()).some() else none()
    }
}
