/*
 * Supplies the favourite-schedules panel of the home screen by streaming the saved favourite
 * schedules from the repository store and turning each store response into a section of widgets
 * through FavoriteSchedulesSectionCollector. Each widget gets its own next-departure flow, which
 * polls the departures repository. The map currentTimeData is shared with the collector. The
 * collector seeds one entry per favourite before fetchNextDepartureData runs. The polling loop
 * stores the last fetch time and result there, so a widget rebuilt within the refresh window shows
 * the cached result instead of fetching at once.
 */
package com.`is`.android.domain.home

import android.content.res.Resources
import com.dropbox.android.external.store4.StoreRequest
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteSchedulesWidget
import com.calberio.instantbase.actions.R
import com.calberio.log.Timber
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.place.RealTimeStatus
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.data.schedules.favorites.FavoriteNextDepartureRepository
import com.`is`.android.domain.favorites.HandleFavoriteScheduleClickUseCase
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.favorites.repository.FavoriteRepository
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import java.util.HashMap

class GetFavoriteSchedulesUseCase(
    internal val favoriteRepository: FavoriteRepository,
    private val favoriteNextDepartures: FavoriteNextDepartureRepository,
    internal val onFavoriteScheduleClick: HandleFavoriteScheduleClickUseCase,
    internal val sdkTagManager: SDKTagManager,
    private val resources: Resources
) : WidgetDataProvider {

    companion object {
        /**
         * The minimum gap between fetches for one favourite, and the pause after each fetch, in
         * milliseconds: 30000 ms is 30 seconds.
         */
        private const val REFRESH_DELAY = 30000L
    }

    /**
     * True only until the first call to invoke, so only that first store read bypasses the cache.
     */
    private var shouldGetFreshData = true

    /**
     * Keyed by favoriteId, it holds the time of the last fetch (0 means never) and the last result
     * (null before any). It outlives each flow.
     */
    internal var currentTimeData: HashMap<String, Pair<Long, FavoriteSchedulesWidget.NextDeparture?>> = HashMap()

    override val provides: HomePanelsV2 = HomePanelsV2.FAVOURITE_SCHEDULES

    /**
     * The force flag is read and cleared when invoke is called, not when the returned cold flow is
     * collected.
     */
    override fun invoke(): Flow<Section?> {
        val force = shouldGetFreshData
        shouldGetFreshData = false
        // Equal consecutive responses are dropped by distinctUntilChanged, so the section is not
        // rebuilt for an unchanged list.
        return favoriteRepository.getSchedules()
            .stream(StoreRequest.cached(Unit, force))
            .onEach(onScheduleUpdate())
            .filteredFlow()
            .distinctUntilChanged()
            .let { schedules ->
                // Maps each store response to the favorite schedules section
                flow<Section?> {
                    schedules.collect(FavoriteSchedulesSectionCollector(this, this@GetFavoriteSchedulesUseCase))
                }
            }
    }

    /**
     * Emits states for one favourite until the collecting coroutine is cancelled: the previous
     * state marked as refreshing, a wait if needed, a fetch, the new state, then a REFRESH_DELAY
     * pause.
     */
    internal fun fetchNextDepartureData(schedule: IFavoriteSchedule<Any>) = flow {
        // This needs an existing entry for favoriteId, or the !! throws; the collector seeds it
        // with 0L to null. Both values are read once, before the loop starts.
        val previousValue = currentTimeData[schedule.favoriteId]
        // Last refresh value
        val lastVal = previousValue!!.first
        // Last nextdeparture data
        var lastData = previousValue.second
        while (currentCoroutineContext().isActive) {
            when (lastData) {
                is FavoriteSchedulesWidget.NextDeparture.Data -> emit(lastData.copy(loading = true))
                is FavoriteSchedulesWidget.NextDeparture.Error -> emit(lastData.copy(loading = true))
                is FavoriteSchedulesWidget.NextDeparture.Shimmer -> emit(lastData.copy(loading = true))
                // With no earlier result, nothing is shown before the first fetch.
                null -> Unit
            }
            var newData: FavoriteSchedulesWidget.NextDeparture

            val listData = mutableListOf<FavoriteSchedulesWidget.NextDeparture.Data.Item>()

            Timber.d("== Getting next departure for : ${schedule.id}")
            // For example, a last fetch at t=100000 gives nextValid=130000; at t=110000 the cached
            // data is emitted and the loop waits 20000 ms before fetching.
            val nextValid = lastVal + REFRESH_DELAY

            // A favourite never fetched (0L), or one with no result, skips the wait.
            if (nextValid > System.currentTimeMillis() && lastData != null) {
                val maxDelay = nextValid - System.currentTimeMillis()
                Timber.d("== Refresh is too soon, please wait : $maxDelay ms")
                emit(lastData)
                delay(maxDelay)
            }
            currentTimeData[schedule.favoriteId]?.let { map ->
                currentTimeData[schedule.favoriteId] = map.copy(first = System.currentTimeMillis())
            }

            // A null response leaves listData empty, which produces the Error state below.
            val favoritesResponse = favoriteNextDepartures.getNextDeparture(schedule)

            // Only the first stop area is read; each of its three shapes flattens its departure
            // times into listData and skips null entries.
            favoritesResponse?.stopAreas?.firstOrNull()?.let { stopArea ->
                if (stopArea.isTypeDirect()) {
                    Timber.d("Favorite is direct")
                    stopArea.directs.forEach { direct ->
                        direct?.time?.let { departure ->
                            listData += departure.toDataItem()
                        }
                    }
                } else if (stopArea.isTypeLine()) {
                    Timber.d("Favorite is a line")
                    stopArea.lines?.forEach { source ->
                        source.directions?.forEach { directions ->
                            directions.times?.forEach { nextDeparture ->
                                nextDeparture?.let {
                                    listData += it.toDataItem()
                                }
                            }
                        }
                    }
                } else if (stopArea.isTypeTimesBoard()) {
                    Timber.d("Favorite is a board")
                    stopArea.departures.forEach { departure ->
                        departure.time?.let { nextDeparture ->
                            listData += nextDeparture.toDataItem()
                        }
                    }
                } else {
                    Timber.d("Favorite is something something")
                }
            }

            val disruptionCategory = DisruptionCategory.valueOfOrNull(favoritesResponse?.currentDisruption?.category)
            val disruptionCrit = DisruptionCriticity.valueOfOrNull(favoritesResponse?.currentDisruption?.criticity)

            // No times at all, whatever the cause, becomes an Error that shows the open-timetables
            // string.
            newData = if (listData.isNotEmpty()) {
                FavoriteSchedulesWidget.NextDeparture.Data(listData, disruptionCategory, disruptionCrit, loading = false)
            } else {
                FavoriteSchedulesWidget.NextDeparture.Error(
                    StringResource(R.string.action_open_time_sheets),
                    loading = false
                )
            }

            // Stores the new result only if the entry still exists, so a rebuilt widget can start
            // from it.
            currentTimeData[schedule.favoriteId]?.let { map ->
                currentTimeData[schedule.favoriteId] = map.copy(second = newData)
            }

            lastData = newData
            emit(newData)
            delay(REFRESH_DELAY)
        }
    }.catch { fetchNextDepartureErrorHandler() }

    /**
     * With DISPLAYINFO status, the row shows the departure's info text; otherwise it shows
     * departurewait formatted down to minutes. A row counts as real-time only for REALTIME or
     * DISPLAYINFO.
     */
    private fun NextDeparture.toDataItem(): FavoriteSchedulesWidget.NextDeparture.Data.Item {
        val nextDepartureRealTime = RealTimeStatus.tryFrom(realtime)
        val info = if (nextDepartureRealTime == RealTimeStatus.DISPLAYINFO) {
            info.orEmpty()
        } else {
            val duration = CoreFormatTools.formatDurationToDisplay(
                departurewait.toLong(),
                resources,
                CoreFormatTools.DurationDepth.Minute
            )
            duration.toString()
        }

        return FavoriteSchedulesWidget.NextDeparture.Data.Item(
            name = destinationdisplay.orEmpty(),
            duration = info,
            isRealTime = nextDepartureRealTime in listOf(RealTimeStatus.REALTIME, RealTimeStatus.DISPLAYINFO),
            vehicleJourneyName = vehiclejourneyname
        )
    }
}
