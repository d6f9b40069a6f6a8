/*
 * The parts of a line's detail that the line model nests: its operator codes, its social-network
 * account, its disruption summary, its accessibility facilities and its map/schedule files.
 */
package com.calberio.model.core.data.transport

/** A code of the line or stop in another system, e.g. type "TOD:PROVIDER". */
data class Code(
    val type: String,
    val value: String
)

/** The line's account on the social network and the page it links to. */
data class XLineInfos(
    val xUrl: String,
    val xAccount: String
)

/** The id of a disruption that a line's summary points to. */
data class DisruptionLinkId(
    val id: String
)

/**
 * The disruptions of a line, reduced to the most severe category and criticity and the ids of
 * the current and future disruptions.
 */
data class DisruptionRecap(
    val category: String?,
    val criticity: String?,
    val currents: List<DisruptionLinkId> = emptyList(),
    val futures: List<DisruptionLinkId> = emptyList(),
    val groups: List<String> = emptyList()
)

/** What the vehicles of a line offer: audio and visual announcements, wheelchairs, bikes. */
data class LineMobilityFacility(
    val audioInformation: String?,
    val visualInformation: String?,
    val suitableForWheelChairs: String?,
    val bikeOnBoard: String?
)

/** A document of a line (network map or timetable): its name, address and size. */
data class LineFile(
    val name: String?,
    val url: String,
    val sizeInKo: Int? = null
)
