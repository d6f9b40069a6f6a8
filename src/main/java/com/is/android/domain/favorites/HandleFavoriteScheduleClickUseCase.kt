/*
 * Routes a tap on a favorite schedule to a departures or timetable screen, choosing by whether
 * realtime departures exist and by the favorite's type. invoke picks the realtime or the generic
 * branch. The realtime branch converts the favorite's stop point and line into navigation models
 * and calls either launchWithStopPoint or launchWithFromTo on the injected helper. The generic
 * branch opens next departures by stop area for STOPAREA favorites and the journey timetable for
 * all others. No state is kept between calls, and the activity passed in supplies the
 * navController used for every launch.
 */
package com.`is`.android.domain.favorites

import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.instantbase.model.aroundme.StopPointInfo
import com.calberio.instantbase.model.stop.StopPoint
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.journeytimetable.JourneyTimeTableNavigationHelper

class HandleFavoriteScheduleClickUseCase(private val nextDeparturesNavigationHelper: INextDeparturesNavigationHelper) {

    operator fun invoke(
        schedule: IFavoriteSchedule<Any>,
        hasRealtimeDepartures: Boolean,
        navigateOnActivity: MainCalbeRio
    ) {
        if (hasRealtimeDepartures) {
            onRealtimeClick(schedule, navigateOnActivity)
        } else {
            onGenericClick(schedule, navigateOnActivity)
        }
    }

    /**
     * Only LINE_STOPPOINT_DIRECTION favorites go to the stop-point screen here; every other type,
     * including a null favoriteType, falls through to the from-to launch at the end.
     */
    private fun onRealtimeClick(favorite: IFavoriteSchedule<Any>, activity: MainCalbeRio) {
        val favActualStopArea = favorite.findActualStartStopArea()
        val favToStopArea = favorite.toStopArea

        // The favorite's stop point is copied field by field into a new StopPointInfo wrapped in a
        // StopPoint; a null stop point stays null, so the helper can receive no stop point at all.
        val favStopPoint =
            favorite.stopPoint?.let {
                StopPoint(
                    StopPointInfo().apply {
                        id = it.id
                        lat = it.lat
                        lon = it.lon
                        name = it.name
                        wheelchairBoarding = it.wheelchairBoarding
                        existingElevator = it.existingElevator
                    }
                )
            }

        val favLine = favorite.line?.let(FavoritesFactory::toLine)

        favorite.favoriteType?.let {
            when (it) {
                FavoriteType.LINE_STOPPOINT_DIRECTION -> {
                    nextDeparturesNavigationHelper.launchWithStopPoint(
                        activity,
                        activity.navController,
                        favLine,
                        favStopPoint,
                        favorite.direction?.type?.name,
                        favorite.direction?.name,
                        null,
                        null
                    )
                    // Returning here keeps the from-to launch below from also running after the
                    // stop-point screen has been opened.
                    return
                }
                else -> {}
            }
        }
        // The origin gets id, name, position and elevator flag from findActualStartStopArea, but
        // the destination gets only id and name from toStopArea; each value is null when its area
        // is null.
        nextDeparturesNavigationHelper.launchWithFromTo(
            activity,
            activity.navController,
            favLine,
            stopAreaId = favActualStopArea?.id,
            stopAreaName = favActualStopArea?.name,
            stopAreaLat = favActualStopArea?.lat,
            stopAreaLon = favActualStopArea?.lon,
            stopHasElevator = favActualStopArea?.existingElevator,
            toStopAreaId = favToStopArea?.id,
            toStopAreaName = favToStopArea?.name,
            null,
            null
        )
    }

    private fun onGenericClick(favorite: IFavoriteSchedule<Any>, activity: MainCalbeRio) {
        // STOPAREA favorites are sent to next departures by stop area, with no line; every other
        // type opens the journey timetable.
        if (favorite.favoriteType == FavoriteType.STOPAREA) {
            launchNextDepartureForTrains(favorite, activity)
        } else {
            favorite.findActualStartStopArea()
                .let { startStopArea ->
                    JourneyTimeTableNavigationHelper.launchFragment(
                        activity = activity,
                        line = (FavoritesFactory.toLine(favorite.line)),
                        stopAreaID = startStopArea?.id ?: "",
                        stopAreaToID = favorite.toStopArea?.id ?: "",
                        stopAreaName = startStopArea?.name ?: "",
                        stopAreaToName = favorite.toStopArea?.name ?: "",
                        journeyID = favorite.destinationName,
                        stopPointID = favorite.stopPoint?.id ?: "",
                        stopPointToName = favorite.stopPoint?.name ?: "",
                        stopAreaLat = startStopArea?.lat,
                        stopAreaLon = startStopArea?.lon,
                        stopAreaHasLiftOnCommercialSite = startStopArea?.existingElevator,
                        direction = favorite.direction?.type?.name ?: ""
                    )
                }
        }
    }

    private fun launchNextDepartureForTrains(favorite: IFavoriteSchedule<Any>, activity: MainCalbeRio) {
        // When the favorite has no stop area, nothing is launched and the tap has no effect.
        favorite.stopArea?.also {
            nextDeparturesNavigationHelper.launchWithFromTo(
                activity,
                activity.navController,
                null,
                stopAreaId = it.id,
                stopAreaName = it.name,
                stopAreaLat = it.lat,
                stopAreaLon = it.lon,
                stopHasElevator = it.existingElevator
            )
        }
    }
}
