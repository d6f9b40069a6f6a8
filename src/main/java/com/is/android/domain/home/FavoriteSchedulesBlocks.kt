/*
 * The steps of the favourite schedules card that the use case and its collector hand out: the tap
 * on a card (tracked, then routed to next departures or the timetable by whether the card has
 * departures), the delete entry of its menu, the keeping of the refresh times of the favourites
 * still saved, the store responses that rebuild the section (those with the saved list), the
 * state a failed departures poll leaves on the card, and the stop a card is titled with.
 */
package com.`is`.android.domain.home

import com.calberio.homearoundme.widgets.favorites.ui.FavoriteSchedulesWidget
import com.calberio.instantbase.actions.R
import com.calberio.log.Timber
import com.calberio.model.core.data.type.StringResource
import com.dropbox.android.external.store4.StoreResponse
import com.dropbox.android.external.store4.fresh
import com.`is`.android.domain.favorites.findActualStartStopArea
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.views.MainCalbeRio
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * Tracks the tap with the favourite's line and stop, then opens its departures: the card's
 * current state (the last one polled, or a first poll) tells whether it has departures to show.
 */
internal fun favoriteScheduleItemsBlock(
    useCase: GetFavoriteSchedulesUseCase,
    schedule: IFavoriteSchedule<Any>,
    nextDeparture: Flow<FavoriteSchedulesWidget.NextDeparture>,
): suspend (NavigationFragment) -> Unit = { fragment ->
    useCase.sdkTagManager.track(FavoriteScheduleTrackBuilder(schedule))
    val hasDepartures = nextDeparture.first() is FavoriteSchedulesWidget.NextDeparture.Data
    useCase.onFavoriteScheduleClick(schedule, hasDepartures, fragment.requireActivity() as MainCalbeRio)
}

/**
 * Deletes the favourite and forgets its refresh state. The saved list is then read again from the
 * user's account; without one (the favourites are kept on the device only) the deletion itself
 * already changed the list the card reads.
 */
internal fun deleteFavoriteScheduleBlock(
    useCase: GetFavoriteSchedulesUseCase,
    favorite: IFavoriteSchedule<Any>,
): suspend CoroutineScope.() -> Unit = {
    useCase.favoriteRepository.deleteSchedule(favorite.favoriteId)
    useCase.currentTimeData.remove(favorite.favoriteId)
    runCatching { useCase.favoriteRepository.getSchedules().fresh(Unit) }.onFailure { Timber.d(it) }
}

/** Drops the refresh state of the favourites no longer saved. */
internal fun GetFavoriteSchedulesUseCase.onScheduleUpdate(): suspend (StoreResponse<List<IFavoriteSchedule<Any>>>) -> Unit = { response ->
    response.dataOrNull()?.let { schedules ->
        val saved = schedules.map { it.favoriteId }.toSet()
        currentTimeData.keys.retainAll(saved)
    }
}

/**
 * Only the answers that carry the saved list rebuild the section: a loading state, or a refresh
 * that failed (no account to read from, no network), leaves the cards as they are.
 */
internal fun Flow<StoreResponse<List<IFavoriteSchedule<Any>>>>.filteredFlow(): Flow<StoreResponse<List<IFavoriteSchedule<Any>>>> =
    filter { it is StoreResponse.Data }

/** A failed poll leaves the card on its error text (open the time sheets) instead of loading. */
internal suspend fun FlowCollector<FavoriteSchedulesWidget.NextDeparture>.fetchNextDepartureErrorHandler() {
    emit(FavoriteSchedulesWidget.NextDeparture.Error(StringResource(R.string.action_open_time_sheets), loading = false))
}

/** The stop a favourite's card is titled with: its stop point, else the stop area its departures leave from. */
internal val IFavoriteSchedule<*>.scheduleStopName: String?
    get() = stopPoint?.name ?: findActualStartStopArea()?.name
