/*
 * Follows the result of one itinerary tab (by mode) and turns it into the rows its list shows: the
 * header, then per group its section title (when there are several groups), its information, its
 * error cards and its routes. A search that found no route at all gives its errors as the
 * section's errors instead of rows. The line steps get the current disruptions of their line whose
 * ids the journey names; a critical one blocks the route and is listed on its card. The metadata
 * carries the dates from which an earlier arrival or a later departure can be searched. A null
 * emission (a search in progress) is passed on as null.
 */
package com.calberio.route.domain

import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.journey.JourneyGroupsContainer
import com.calberio.model.core.data.transport.Disruption
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.route.data.journey.model.JourneyDisruptionItem
import com.calberio.route.data.journey.model.JourneyItem
import com.calberio.route.data.journey.model.JourneySet
import com.calberio.route.data.journey.model.JourneySetMetadata
import com.calberio.route.data.journey.model.toError
import com.calberio.route.data.journey.model.toResultItemInformation
import com.calberio.route.data.journey.model.toResultItemResult
import com.calberio.route.data.journey.model.toSection
import com.`is`.android.sharedextensions.toDateFromFormatOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetJourneyUseCase(
    private val repository: JourneyRepository,
    private val disruptionRepository: DisruptionRepository,
) {
    operator fun invoke(mode: String): Flow<Result<JourneySet>?> =
        repository.getJourney(mode).map { result ->
            when (result) {
                null -> null
                is Result.Error -> result
                is Result.Success -> Result.Success(result.data.toJourneySet())
            }
        }

    private suspend fun JourneyGroupsContainer.toJourneySet(): JourneySet {
        val items = mutableListOf<JourneyItem>()
        val errors = mutableListOf<JourneyItem.Result.JourneyError>()
        header?.takeIf { it.isNotBlank() }?.let { items += JourneyItem.Header(it) }
        val disruptionsByLine = mutableMapOf<String, List<Disruption>>()
        val errorSlots = mutableListOf<Pair<Int, List<JourneyItem.Result.JourneyError>>>()
        val results = groups.map { it.journeys.toResultItemResult() }
        groups.zip(results).forEach { (group, result) ->
            if (groups.size > 1 && !group.group.isNullOrBlank()) items += group.toSection()
            group.information?.let { items += it.toResultItemInformation() }
            val groupErrors = group.errors.map { it.toError() }
            errors += groupErrors
            errorSlots += items.size to groupErrors
            result.routes.forEach { route -> items += route.withDisruptions(disruptionsByLine) }
        }
        val hasRoutes = items.any { it is JourneyItem.Result.Route }
        if (hasRoutes) {
            // Errors beside routes are shown as cards among them
            errorSlots.asReversed().forEach { (index, groupErrors) -> items.addAll(index, groupErrors) }
        }
        val first = groups.firstOrNull()?.journeys
        return JourneySet(
            journeyItems = items,
            // No route and no error: one error without message, which the tab shows as "no result"
            sectionErrors = if (hasRoutes) emptyList() else errors.ifEmpty {
                listOf(JourneyItem.Result.JourneyError(type = null, code = null, message = null))
            },
            metadata = JourneySetMetadata(
                arriveEarlierDate = first?.previousArrivalDate?.toServiceDate(),
                leaveLaterDate = first?.nextStartDate?.toServiceDate(),
            ),
        )
    }

    private suspend fun JourneyItem.Result.Route.withDisruptions(
        cache: MutableMap<String, List<Disruption>>,
    ): JourneyItem.Result.Route {
        val critical = mutableListOf<JourneyDisruptionItem>()
        val newSteps = steps.map { step ->
            if (step !is JourneyItem.Result.Route.Step.Line || step.disruptions.isEmpty()) return@map step
            val current = cache.getOrPut(step.id) {
                runCatching { disruptionRepository.getCurrentDisruptionsForLine(step.id) }
                    .onFailure { Timber.w(it) }
                    .getOrDefault(emptyList())
            }.filter { it.id in step.disruptions }
            current.filter { it.criticity == CRITICAL }.forEach { disruption ->
                critical += JourneyDisruptionItem(
                    id = disruption.id,
                    title = disruption.title,
                    message = disruption.message.joinToString("<br>"),
                    line = JourneyDisruptionItem.Line(
                        id = step.id,
                        number = step.number,
                        color = step.color,
                        textColor = step.textColor,
                        imageTimestamp = step.imageTimestamp,
                        imageName = step.imageName,
                        disruptions = current,
                    ),
                )
            }
            step.copy(lineDisruptions = current)
        }
        return copy(steps = newSteps, criticalDisruptions = critical.distinctBy { it.id })
    }

    private companion object {
        const val CRITICAL = "CRITICAL"
    }
}

/** A date as the route service writes it (ISO 8601, offset with or without colon). */
private fun String.toServiceDate() =
    toDateFromFormatOrNull("yyyy-MM-dd'T'HH:mm:ssXXX") ?: toDateFromFormatOrNull("yyyy-MM-dd'T'HH:mm:ssZ")
