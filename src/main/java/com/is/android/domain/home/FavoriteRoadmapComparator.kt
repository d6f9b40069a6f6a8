/*
 * Orders the saved favourite journeys as the user arranged them: by their position in the list,
 * lowest first; a journey without a position comes after the others.
 */
package com.`is`.android.domain.home

import com.calberio.repository.journey.data.model.JourneyItem

class FavoriteRoadmapComparator : Comparator<JourneyItem> {
    override fun compare(first: JourneyItem, second: JourneyItem): Int =
        compareValues(first.order ?: Int.MAX_VALUE, second.order ?: Int.MAX_VALUE)
}
