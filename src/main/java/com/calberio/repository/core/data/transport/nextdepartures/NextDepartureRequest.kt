/*
 * Lists the next-departure queries the repository can run: by stop area, by stop area and line, by
 * stop point, by stop point and line, or from one stop area to another on a line. Direction is
 * optional wherever present.
 */
package com.calberio.repository.core.data.transport.nextdepartures

sealed class NextDepartureRequest {

    data class StopAreaWithLine(
        val lineId: String,
        val stopAreaId: String,
        val direction: String?
    ) : NextDepartureRequest()

    data class StopPointWithDirection(
        val lineId: String,
        val stopPointId: String,
        val direction: String?
    ) : NextDepartureRequest()

    data class StopArea(
        val stopAreaId: String,
        val direction: String?
    ) : NextDepartureRequest()

    data class StopPoint(
        val stopPointId: String
    ) : NextDepartureRequest()

    data class FromTo(
        val lineId: String,
        val stopAreaId: String,
        val toStopAreaId: String,
        val direction: String?
    ) : NextDepartureRequest()
}
