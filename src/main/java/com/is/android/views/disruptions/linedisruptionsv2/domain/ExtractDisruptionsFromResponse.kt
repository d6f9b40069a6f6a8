/*
 * Reads a line answer into the rows of the line's disruption list: the answer names the line's
 * current and future disruptions by id only, so each id is looked up among the network's line
 * disruptions; an id the network no longer lists is left out. When the disruptions cannot be had,
 * both lists are empty.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2.domain

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.log.Timber
import com.calberio.webservice.core.data.DisruptionLinkResponse
import com.calberio.webservice.core.data.LinesResponse
import com.`is`.android.data.disruptions.DisruptionRepository
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.disruptions.linedisruptionsv2.adapterdelegates.LineDisruptionItem

class ExtractDisruptionsFromResponse(private val repository: DisruptionRepository) {

    data class LineDisruptionItems(
        val currents: List<LineDisruptionItem>,
        val futures: List<LineDisruptionItem>,
    )

    suspend operator fun invoke(result: Result<LinesResponse>): LineDisruptionItems {
        val links = result.getOrNull()?.lines?.firstOrNull()?.disruptions
        val known = if (links == null) emptyList() else try {
            repository.getLineDisruptions()
        } catch (e: Exception) {
            Timber.w(e)
            emptyList()
        }
        return LineDisruptionItems(
            currents = links?.currents.orEmpty().resolve(known),
            futures = links?.futures.orEmpty().resolve(known),
        )
    }

    private fun List<DisruptionLinkResponse>.resolve(known: List<LinesDisruption>): List<LineDisruptionItem> =
        mapNotNull { link -> known.firstOrNull { it.id == link.id } }.map { LineDisruptionItem.Disruption(it) }
}
