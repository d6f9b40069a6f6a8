/*
 * Immutable model of a transit line: its identity, display names, colors, mode, operator codes and
 * optional detail such as directions, disruptions and map or schedule files. Lists default to
 * empty and most nullable fields default to null, so callers can build a minimal line by passing
 * only the required fields.
 */
package com.calberio.model.core.data.transport

data class Line(
    val operatorId: String,
    val id: String,
    val sName: String,
    val lName: String?,
    val imageTimestamp: String?,
    val imageName: String?,
    val mode: Modes,
    val color: String,
    val textColor: String?,
    val scheduleSearchModes: List<String>,
    val scheduleSearchMode: String? = null,
    val favoriteModes: List<String>,
    val codes: List<Code>,
    val hasTwitter: Boolean,
    val xLineInfos: XLineInfos? = null,
    val hasVehicleMonitoring: Boolean,
    val disruptions: DisruptionRecap? = null,
    val directions: List<Direction> = emptyList(),
    val stopPointsMinimal: List<StopPointMinimal> = emptyList(),
    val stopPointId: String? = null,
    val mapFiles: List<LineFile> = emptyList(),
    val scheduleFiles: List<LineFile> = emptyList(),
    val subNetworkName: String? = null,
    val mobilityFacility: LineMobilityFacility?,
    val scholar: Int?
) {
    /**
     * Declared in the body rather than the constructor, so it is always null and is left out of
     * equals, hashCode, copy and toString.
     */
    val modeImageName: String? = null

    companion object {
        /**
         * Code type whose value getTodOperatorId prefers over operatorId.
         */
        const val TOD_OPERATOR_CODE_TYPE = "TOD:PROVIDER"
    }

    data class StopPointMinimal(
        val direction: Direction.DirectionType,
        val stopPointId: String
    )
}
