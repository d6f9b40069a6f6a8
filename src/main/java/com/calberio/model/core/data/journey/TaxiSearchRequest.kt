/*
 * A taxi ride asked from a ride-hailing step of a journey: from and to places, the operator, the
 * ride id the journey planner gave, the departure time, and the server action it comes with
 * (its element type, enabled flag and label key).
 */
package com.calberio.model.core.data.journey

import com.calberio.model.core.data.place.Poi

data class TaxiSearchRequest(
    val from: From,
    val to: To,
    val operatorId: String,
    val id: String,
    val departure: String?,
    val action: Action
) {
    data class From(val poi: Poi)

    data class To(val poi: Poi)

    data class Action(val elementType: String, val enabled: Boolean, val labelKey: String)
}
