/*
 * A saved favourite journey as the home screen's roadmap rows read it: its uuid, its position in
 * the user's list, the journey parsed from its stored JSON and the journey type saved with it (null
 * when the journey's own type applies).
 */
package com.`is`.android.domain.home

import com.calberio.instantbase.model.trip.Journey

data class FavoriteJourneyData(
    val uuid: String,
    val order: Int?,
    val journey: Journey,
    val journeyType: Int?,
)
