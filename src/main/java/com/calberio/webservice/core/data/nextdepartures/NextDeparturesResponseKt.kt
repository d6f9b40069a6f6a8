/*
 * Converts a NextDeparturesResponse into the model NextDeparturesItem, deriving the departures,
 * the directions reached through every stop area's lines, and one error message.
 */
@file:JvmName("NextDeparturesResponseKt")

package com.calberio.webservice.core.data.nextdepartures

import com.calberio.log.Timber
import com.calberio.model.core.data.nextdepartures.NextDeparturesDirection
import com.calberio.model.core.data.nextdepartures.NextDeparturesItem
import com.calberio.webservice.core.data.place.WsSchedulesDirectionResponse
import com.calberio.webservice.core.data.place.toListStopPointTimeSchedule

/**
 * Null lines lists are dropped, and a null stopAreas gives empty departures and directions.
 */
fun NextDeparturesResponse.toNextDeparturesItem() = NextDeparturesItem(
    times = (stopAreas ?: emptyList()).toListStopPointTimeSchedule(),
    directions = (stopAreas
        ?.asSequence()
        ?.mapNotNull { it.lines }
        ?.flatten()
        ?.map { it.directions }
        ?.flatten()
        ?: emptySequence())
        .toList()
        .mapNotNull {
            // Directions that cannot be parsed are logged and skipped
            try {
                // A missing direction at either level throws NullPointerException here, which the
                // catch turns into a skipped entry.
                val directionInformation = it.direction!!
                NextDeparturesDirection(
                    direction = directionInformation.direction!!,
                    isTerminus = it.isTerminus
                )
            } catch (e: Exception) {
                Timber.parser(
                    WsSchedulesDirectionResponse::class.simpleName ?: "Unknown",
                    it,
                    Exception(e)
                )
                // mapNotNull drops this null, so the kept directions stay in source order.
                null
            }
        },
    // The first line's error takes precedence over the stop area's error
    error = stopAreas?.firstOrNull()?.let {
        // With empty stopAreas the error is null, and if the first line has no error, the first
        // stop area's error is used.
        it.lines?.firstOrNull()?.error ?: it.error
    }
)
