/*
 * Builds one combined list of items to avoid by converting the repository's avoided lines and then
 * its avoided stops, so lines always come before stops in the result.
 */
package com.calberio.route.domain

import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.route.data.journey.model.AvoidItem
import com.calberio.route.data.journey.model.toAvoidLineItem
import com.calberio.route.data.journey.model.toAvoidStopItem

class GetAvoidItemsUseCase(
    private val repository: JourneyRepository
) {
    suspend operator fun invoke(): Result<List<AvoidItem>> {
        // Both kinds go into this one mutable list. The lists returned by mapNotNull are not kept,
        // and the add calls are what produce the output.
        val avoidItems = mutableListOf<AvoidItem>()
        // Items that fail to convert are logged and skipped
        repository.getAvoidLines().mapNotNull {
            try {
                avoidItems.add(it.toAvoidLineItem())
            } catch (exception: Exception) {
                // The caught exception is wrapped in a new Exception and logged with the source
                // object and its class name, which falls back to Unknown when simpleName is null.
                Timber.parser(AvoidLine::class.simpleName ?: "Unknown", it, Exception(exception))
                null
            }
        }
        repository.getAvoidedStops().mapNotNull {
            try {
                avoidItems.add(it.toAvoidStopItem())
            } catch (exception: Exception) {
                Timber.parser(AvoidStop::class.simpleName ?: "Unknown", it, Exception(exception))
                null
            }
        }
        // Always returns Success, even when every conversion failed, in which case the list is
        // empty. With two lines and one bad stop, it holds two items.
        return Result.Success(avoidItems)
    }
}
