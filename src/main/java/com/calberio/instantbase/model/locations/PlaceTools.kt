/*
 * How the legacy web services name a place of the network: "TYPE|id" (e.g. "BIKE_PARK|12"), the
 * form the journey planner takes for an end it must reach exactly; a place with no type is named
 * by its id alone.
 */
package com.calberio.instantbase.model.locations

import com.calberio.instantbase.model.stop.Stop

object PlaceTools {

    @JvmStatic
    fun getIdPlaceForWS(place: Stop): String =
        place.type?.takeIf { it.isNotEmpty() }?.let { "$it|${place.id}" } ?: place.id.orEmpty()
}
