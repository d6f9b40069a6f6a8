/*
 * The disruptions of one area of the board, for one period: reads the areas board fresh, finds the
 * area by id and lists its current or future disruptions as rows, most severe first, with the ids
 * of the area's lines; "no disruption" when the area has none in the period or cannot be had.
 */
package com.`is`.android.views.disruptions.boards.v2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.instantbase.model.disruptions.priority
import com.calberio.log.Timber
import com.calberio.model.core.data.transport.Disruption
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.domain.disruptions.LinesDisruption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DisruptionsAreaViewModel(
    private val areaId: String,
    private val isCurrent: Boolean,
    private val disruptionRepository: DisruptionRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(AreaState())
    val state: StateFlow<AreaState> get() = _state

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val disruptions = try {
                disruptionRepository.boardAreasDisruptions.fresh(Unit)
                    .firstOrNull { it.id == areaId }
                    ?.let { area -> if (isCurrent) area.currentDisruptions else area.futureDisruptions }
                    .orEmpty()
                    .map { it.toLinesDisruption() }
                    .sortedByDescending { it.priority }
            } catch (e: Exception) {
                Timber.w(e)
                emptyList()
            }
            _state.update {
                it.copy(disruptions = disruptions.map { d -> BoardDisruptionItem.Bus(d, isCurrent) }
                    .ifEmpty { listOf(BoardDisruptionItem.NoDisruption(isCurrent)) })
            }
        }
    }

    private fun Disruption.toLinesDisruption() = LinesDisruption(
        id = id,
        operatorid = operatorid,
        title = title,
        message = message.joinToString("\n"),
        category = category.orEmpty(),
        criticity = criticity.orEmpty(),
        issued = issued,
        updateDate = updateDate,
        startValidity = startValidity,
        endValidity = endValidity,
        isCurrent = isCurrent,
        url = url,
        lineIds = lines.map { it.id },
    )

    data class AreaState(val disruptions: List<BoardDisruptionItem> = emptyList())
}
