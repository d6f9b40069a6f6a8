/*
 * The route screen's place fields: the origin and the destination are picked in the place search
 * (told the other end of the trip) and replace the request's end, which searches again; a via is
 * picked the same way and added after the present ones. Where the network lets a single via carry
 * a stay, the via duration screen opens for the new via. Leaving the search without a place
 * changes nothing.
 */
package com.calberio.route.ui

import androidx.fragment.app.FragmentActivity
import com.calberio.features.Search
import com.calberio.route.ui.via.ViaFragment
import com.`is`.android.sharedextensions.bundleOf
import com.ncapdevi.fragnav.NavigationFragment

suspend fun RouteViewModel.fromClicked(routeViewModel: RouteViewModel, activity: FragmentActivity) {
    val poi = Search.getPoi(activity, Search.SearchMode.ORIGIN, routeViewModel.getCurrentDestinationPoi())
    routeViewModel.updateFrom(poi)
}

suspend fun RouteViewModel.toClicked(routeViewModel: RouteViewModel, activity: FragmentActivity) {
    val poi = Search.getPoi(activity, Search.SearchMode.DESTINATION, routeViewModel.getCurrentOriginPoi())
    routeViewModel.updateTo(poi)
}

suspend fun RouteViewModel.addViaClicked(activity: FragmentActivity, fragment: NavigationFragment) {
    val poi = Search.getPoi(activity, Search.SearchMode.VIA, getCurrentOriginPoi())
    val index = journeyRequestLiveData.value?.viaList?.size ?: 0
    addOrUpdateVia(index, poi)
    if (hasViaWithDurationOption || hasMultiViaWithDurationOption) {
        fragment.findNavController().navigate(ViaFragment(), bundleOf(ViaFragment.INTENT_VIA_INDEX to index))
    }
}
