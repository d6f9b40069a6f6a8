/*
 * The itinerary layout of the network (the options the search screen offers, its criteria) and
 * the preference groups of modes with their operators and sub-modes, as InstantCore V3 sends them.
 */
package com.calberio.webservice.core.data.route.options

import com.google.gson.annotations.SerializedName

data class LayoutItineraryResponse(
    @SerializedName("itineraryOptions") val itineraryOptions: List<String> = emptyList(),
    @SerializedName("criteria") val criteria: List<String> = emptyList(),
    @SerializedName("lastUpdate") val lastUpdate: String? = null,
    @SerializedName("flextime") val flextime: List<FlextimeDay> = emptyList()
) {
    /** A week day (Monday ...) and the windows (HH:mm to HH:mm) when flextime journeys are offered. */
    data class FlextimeDay(
        @SerializedName("day") val day: String? = null,
        @SerializedName("times") val times: List<Window> = emptyList()
    ) {
        data class Window(
            @SerializedName("start") val start: String? = null,
            @SerializedName("end") val end: String? = null
        )
    }
}

data class JourneyOptionResponse(
    @SerializedName("key") val key: String? = null,
    @SerializedName("modes") val modes: List<Mode> = emptyList()
) {
    data class Mode(
        @SerializedName("mode") val mode: String? = null,
        @SerializedName("enabled") val enabled: Boolean = false,
        @SerializedName("operators") val operators: List<Operator> = emptyList(),
        @SerializedName("submodes") val submodes: List<String> = emptyList()
    )

    data class Operator(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null
    )
}
