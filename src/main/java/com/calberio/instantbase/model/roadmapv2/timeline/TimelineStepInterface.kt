/*
 * What the timeline needs to title a row by its departure: the hour, the place it leaves from and
 * that place's locality. Every journey step gives them; the timeline's text builders turn them
 * into a bold "hour - place" followed by a grey ", locality".
 */
package com.calberio.instantbase.model.roadmapv2.timeline

interface TimelineStepInterface {
    /** Departure hour as shown ("08:12"), null when unknown. */
    val timelineDepartureHour: String?

    /** Name of the place the row leaves from. */
    val timelineDepartureLocation: String?

    /** Locality (city) of that place, null when unknown. */
    val timelineDepartureLocality: String?
}
