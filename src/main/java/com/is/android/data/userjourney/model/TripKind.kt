/*
 * The kind of an on-demand trip booked by the user, as the home bottom sheet names it: a one-way
 * trip, a round trip, or a trip repeated over several days.
 */
package com.`is`.android.data.userjourney.model

enum class TripKind {
    ONE_WAY,
    ROUND_TRIP,
    MULTI_TRIP,
}
