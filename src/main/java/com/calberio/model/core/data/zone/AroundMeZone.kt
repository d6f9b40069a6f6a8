/*
 * A zone shown around the user, either an on-demand transport (TOD) zone or a disrupted place.
 * Both carry the server actions of the zone, already typed (primary, secondary, info), which the
 * list and detail screens split by type.
 */
package com.calberio.model.core.data.zone

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action

sealed class AroundMeZone {
    abstract val id: String
    abstract val typeActions: List<Action>

    /**
     * An on-demand transport zone: its outline, colours, operator and how long before a trip it
     * must be booked (minutes), when the operator says so.
     */
    data class Tod(
        override val id: String,
        val name: String?,
        val description: String?,
        val operatorId: String?,
        val zoneColor: String?,
        val fillColor: String?,
        val durationBeforeBooking: Int?,
        val coordinates: List<LatLng>,
        override val typeActions: List<Action>,
    ) : AroundMeZone()

    /**
     * A disrupted place: the web-service mapper fills it from the response fields (title, resume,
     * startDate …) and the screens read them under their display names (name, recap, startDate …).
     */
    data class DisruptionPlace(
        override val id: String,
        val title: String,
        val coordinates: LatLng,
        val infoUrl: String?,
        val resume: String?,
        val actions: List<Action>,
        val startDateAsString: String?,
        val distances: Int,
        val listOfSimpleShapes: List<Shape>,
    ) : AroundMeZone() {
        val name: String get() = title
        val recap: String? get() = resume
        val startDate: String? get() = startDateAsString
        val distance: Int get() = distances
        val latLng: LatLng get() = coordinates
        val shapes: List<Shape> get() = listOfSimpleShapes
        override val typeActions: List<Action> get() = actions
    }
}
