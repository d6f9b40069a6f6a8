/*
 * Starts a route search between two points of interest and fills in whichever end is missing. The
 * Context extensions check the Route feature, then take the origin from the given Poi, the device
 * position or a pick made through Search, and pass both ends to Route.startRoute. The
 * NavigationFragment helpers fetch the location client, the navigator and the main dispatcher from
 * the Koin scope and delegate to those extensions. launchSearch first reads a resource flag to
 * decide whether the current position may be used at all.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.calberio.core.util

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.calberio.core.R
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.features.Route
import com.calberio.features.Search
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.features.hasFeature
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavigationFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.android.ext.android.getKoinScope

/**
 * The origin falls back from the given Poi to getUserLocation, and the launch simply ends when
 * both yield null, so no route is started and nothing further is shown.
 */
fun Context.goTo(from: Poi? = null, to: Poi, navController: NavController, scope: CoroutineScope, client: FusedLocationClient, navigator: NavigateToTripSearchFragmentUseCase) {
    scope.launch {
        if (!hasFeature(Route)) {
            Toast.makeText(this@goTo, "App missing search feature", Toast.LENGTH_SHORT).show()
            return@launch
        }

        (from ?: getUserLocation(this@goTo, to, client) ?: return@launch).let {
            Route.startRoute(navigator, navController, it, to)
        }
    }
}

/**
 * If a position is known and a destination was given, the search screen is skipped. goTo is then
 * called with no origin, so it resolves the position again itself.
 */
fun NavigationFragment.launchSearch(destinationPoi: Poi? = null) = lifecycleScope.launch(Dispatchers.Main) {
    val userPosition = if (resources.getBoolean(R.bool.use_current_location_for_search)) {
        getKoinScope().get<FusedLocationClient>().getLastKnownPosition()
    } else {
        null
    }

    if (userPosition != null && destinationPoi != null) {
        goTo(to = destinationPoi)
        return@launch
    }

    Search
        .getFromToPoi(requireActivity(),
                      userPosition,
                      stopPoi = destinationPoi != null,
                      from = destinationPoi
        )
        .also { (from, to) -> goTo(from.takeIf { userPosition == null }, to) }
}

fun NavigationFragment.goTo(from: Poi? = null, to: Poi) {
    // This builds a new scope on the provider's main dispatcher. The last two Koin lookups resolve
    // the FusedLocationClient and the navigator by their parameter types.
    requireContext().goTo(from, to, findNavController(), CoroutineScope(getKoinScope().get<CoroutinesDispatcherProvider>().main), getKoinScope().get(), getKoinScope().get())
}

/**
 * The origin is fixed here, and the user is asked only for the destination, which is searched with
 * the origin passed as context.
 */
fun Context.goFrom(from: Poi, scope: CoroutineScope, navController: NavController, navigator: NavigateToTripSearchFragmentUseCase) {
    scope.launch {
        if (!hasFeature(Route)) {
            Toast.makeText(this@goFrom, "App missing search feature", Toast.LENGTH_SHORT).show()
            return@launch
        }

        Search.getPoi(this@goFrom, Search.SearchMode.DESTINATION, from).let {
            Route.startRoute(navigator, navController, from, it)
        }
    }
}

/**
 * A fresh fix returns at once as a MY_POSITION Poi. Without one, the user picks the origin through
 * Search, or gets null after a toast when that feature is absent.
 */
private suspend fun getUserLocation(context: Context, to: Poi, client: FusedLocationClient): Poi? {
    client.requestPositionNoOlderThan(30000L, 300L).let { loc ->
        loc?.run {
            LatLng(loc.latitude, loc.longitude).let {
                return Poi(name = context.getString(R.string.mypos),
                           type = "MY_POSITION",
                           latLng = it
                )
            }
        }
    }

    if (!context.hasFeature(Search)) {
        Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show()
        return null
    }
    return Search.getPoi(context, Search.SearchMode.ORIGIN, to)
}
