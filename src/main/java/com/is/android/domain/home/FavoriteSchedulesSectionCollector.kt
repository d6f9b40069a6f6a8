/*
 * Turns each store response of favourite schedules into the home section. Every schedule becomes a
 * FavoriteSchedulesWidget wired to its own next-departure flow, click handler and menu action. The
 * collector writes the use case's currentTimeData entry before asking for the departure flow, the
 * order fetchNextDepartureData needs. A schedule with missing fields is logged and dropped instead
 * of failing the whole section.
 */
package com.`is`.android.domain.home

import com.dropbox.android.external.store4.StoreResponse
import com.calberio.homearoundme.widgets.favorites.ui.FavoriteSchedulesWidget
import com.calberio.log.Timber
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import kotlinx.coroutines.flow.FlowCollector

/**
 * unsafeFlow is the downstream collector of the flow built in invoke, and every response produces
 * exactly one emission into it.
 */
internal class FavoriteSchedulesSectionCollector(
    private val unsafeFlow: FlowCollector<Section?>,
    private val useCase: GetFavoriteSchedulesUseCase,
) : FlowCollector<StoreResponse<List<IFavoriteSchedule<Any>>>> {

    override suspend fun emit(value: StoreResponse<List<IFavoriteSchedule<Any>>>) {
        // Schedules appear in reverse store order; a response without data yields an empty list
        // and so a null section.
        val widgets = value.dataOrNull()?.reversed()?.mapNotNull { schedule ->
            try {
                // Only missing entries are seeded, so an earlier refresh time and result are kept
                // for a rebuilt widget.
                if (useCase.currentTimeData[schedule.favoriteId] == null) {
                    useCase.currentTimeData[schedule.favoriteId] = 0L to null
                }
                val nextDeparture = useCase.fetchNextDepartureData(schedule)
                // Creation of the Widget from the favorite schedule and its next departures
                FavoriteSchedulesWidget(
                    id = schedule.favoriteId,
                    lineColor = schedule.line?.color ?: "#000000",
                    mode = Modes.fromEnumNullable(schedule.line!!.mode.name)!!,
                    lineId = schedule.line!!.id,
                    lineNumber = schedule.line!!.getsName(),
                    lineIconName = schedule.line!!.imageName,
                    direction = schedule.toStopArea?.name?.takeIf { it.isNotBlank() },
                    title = schedule.scheduleStopName!!,
                    nextDeparture = nextDeparture,
                    onAddFavoriteClicked = favoriteScheduleItemsBlock(useCase, schedule, nextDeparture),
                    onAddFavoriteMenuClicked = FavoriteScheduleMenuAction(useCase, schedule)
                )
            } catch (t: Exception) {
                // A missing line, mode or stop name throws through the !! operators and lands
                // here; the schedule is logged and skipped.
                Timber.parser(
                    IFavoriteSchedule::class.simpleName ?: "Unknown",
                    schedule,
                    Exception(t)
                )
                null
            }
        }.orEmpty()

        // An empty widget list emits null rather than an empty section.
        val dataSection = if (widgets.isNotEmpty()) DataSection(widgets, true) else null
        unsafeFlow.emit(dataSection)
    }

}
