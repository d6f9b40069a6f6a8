/*
 * View model of the legacy home bottom sheet: the home list of favourite places, recent searches,
 * favourite schedules with their next departure and line disruption, and the on-demand trips
 * booked for today or tomorrow with the live state of their vehicle. The list is one ordered list
 * of home items; each section (its heading and its rows) is replaced whole when it is set again,
 * and a schedule row is updated in place when its next departure or disruption arrives. Next
 * departures are asked from the core service with the call that fits the favourite's kind; the
 * live state of a trip from the legacy user-journey service. The steps that fill the list are the
 * extension functions beside this file.
 */
package com.`is`.android.views.home.bottomsheet

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.core.feature.home.HomeItem
import com.calberio.feature.interop.search.GetSearchHistoryUseCase
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse
import com.`is`.android.Contents
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.userjourney.model.LiveService
import com.`is`.android.data.userjourney.model.UserJourneyLiveResponse
import com.`is`.android.data.userjourney.model.toLiveService
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.views.home.bottomsheet.adapter.FavoriteSchedule
import com.`is`.android.views.home.bottomsheet.adapter.FavoriteScheduleHeader
import com.`is`.android.views.home.bottomsheet.adapter.UserJourneyTod
import com.`is`.android.views.home.bottomsheet.adapter.UserJourneyTodHeader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeBottomSheetViewModel(
    val applicationContext: Context,
    private val instantCoreService: InstantCoreService,
    private val appNetworkManager: AppNetworkManager,
    internal val searchHistory: GetSearchHistoryUseCase,
) : ViewModel() {

    private val homeItemList = MutableStateFlow<List<HomeItem>>(emptyList())

    /** The home list, in the order it is drawn. */
    val homeItems: StateFlow<List<HomeItem>> = homeItemList.asStateFlow()

    /** Applies [change] to a copy of the list and shows the result. */
    internal fun updateHomeItemList(change: (MutableList<HomeItem>) -> Unit) {
        homeItemList.update { current -> current.toMutableList().also(change) }
    }

    /** Shows the favourite schedules under their heading, in place of the ones shown before. */
    internal fun setFavoriteScheduleItems(list: List<FavoriteSchedule>) = updateHomeItemList { items ->
        replaceSection(items, list, FavoriteScheduleHeader) { it is FavoriteScheduleHeader || it is FavoriteSchedule }
    }

    /** Shows the on-demand trips under their heading, in place of the ones shown before. */
    internal fun setTodUserJourneyItems(list: List<UserJourneyTod>) = updateHomeItemList { items ->
        replaceSection(items, list, UserJourneyTodHeader) { it is UserJourneyTodHeader || it is UserJourneyTod }
    }

    /** Puts the favourite schedules that came with their next departure in place of their rows. */
    internal fun setFavoriteScheduleNextDepartureItems(list: List<FavoriteSchedule>) = updateHomeItemList { items ->
        list.forEach { updated ->
            val index = items.indexOfFirst { it.isTheSameAs(updated) }
            if (index >= 0) items[index] = updated
        }
    }

    /** Asks the favourite's next departure and shows it in its row; a failed call leaves the row as it was. */
    internal suspend fun getFavoriteNextDeparture(favorite: FavoriteSchedule) {
        favoriteNextDepartures(favorite)?.let { setFavoriteScheduleNextDepartureItems(listOf(it)) }
    }

    /**
     * The favourite with its next departure, or null when the favourite lacks the stops its kind
     * needs or the call fails.
     */
    internal suspend fun favoriteNextDepartures(favorite: FavoriteSchedule): FavoriteSchedule? {
        val schedule = favorite.favoriteSchedule
        val networkId = appNetworkManager.id
        val line = schedule.line
        val direction = schedule.direction?.type?.name
        val response: Response<NextDeparturesResponse> = runCatching {
            when {
                line == null -> instantCoreService.getSchedules(networkId, schedule.stopArea.id, direction, null, null)
                schedule.favoriteType == FavoriteType.LINE_STOPPOINT_DIRECTION -> schedule.stopPoint?.let {
                    instantCoreService.getSchedulesStopPointDirection(networkId, line.id, it.id, direction, null, null)
                }
                schedule.favoriteType == FavoriteType.LINE_STOPAREA_TO_STOPAREA -> {
                    val from = schedule.fromStopArea ?: return null
                    val to = schedule.toStopArea ?: return null
                    instantCoreService.getSchedulesDirect(networkId, line.id, from.id, to.id, null)
                }
                schedule.favoriteType == FavoriteType.STOPAREA ->
                    instantCoreService.getSchedules(networkId, schedule.stopArea.id, null, null, null)
                else -> instantCoreService.getSchedulesWithLine(networkId, line.id, schedule.stopArea.id, null, null, null)
            }
        }.getOrNull() ?: return null
        val body = response.body()?.takeIf { response.isSuccessful } ?: return null
        return favorite.copy(nextDeparture = body)
    }

    /**
     * Marks each favourite schedule's row with the current disruption of its line (of its stop
     * area when it has no line), as its next departure's answer reports it; none clears the mark.
     */
    internal fun getLinesDisruptionForNextDeparture(list: List<FavoriteSchedule>) = updateHomeItemList { items ->
        list.forEach { favorite ->
            val index = items.indexOfFirst { it.isTheSameAs(favorite) }
            val shown = items.getOrNull(index) as? FavoriteSchedule ?: return@forEach
            val lineId = shown.favoriteSchedule.line?.id
            val disruption = shown.nextDeparture?.disruptions?.firstOrNull {
                it.isCurrent == true && (lineId == null || lineId in it.lineIds)
            }
            items[index] = shown.copy(disruptionCategory = disruption?.category, disruptionCriticity = disruption?.criticity)
        }
    }

    /**
     * Asks the live state of the vehicle serving the trip and feeds each answer into the trip's
     * liveService; an unknown trip or a failed call gives it nothing.
     */
    internal fun Context.getLiveUserJourney(journey: UserJourneyTod) {
        val live = MutableLiveData<LiveService>()
        journey.observeLiveService(live)
        Contents.get().instantService.getUserJourneyLive(journey.id).enqueue(object : Callback<UserJourneyLiveResponse> {
            override fun onResponse(call: Call<UserJourneyLiveResponse>, response: Response<UserJourneyLiveResponse>) {
                response.body()?.takeIf { response.isSuccessful }?.let { live.postValue(it.toLiveService()) }
            }

            override fun onFailure(call: Call<UserJourneyLiveResponse>, t: Throwable) = Timber.w(t, "live state of %s", journey.id)
        })
    }

    /** Takes out the section's heading and rows, then adds them back at the end with the new rows. */
    private fun <T : HomeItem> replaceSection(
        items: MutableList<HomeItem>,
        rows: List<T>,
        header: HomeItem,
        inSection: (HomeItem) -> Boolean,
    ) {
        items.removeAll(inSection)
        if (rows.isNotEmpty()) {
            items.add(header)
            items.addAll(rows)
        }
    }
}
