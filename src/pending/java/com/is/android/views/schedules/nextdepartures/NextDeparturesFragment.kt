/*
 * Picks one schedules endpoint from a set of boolean flags that say which of line, stop point,
 * stop area and direction are known, then calls it on the fragment's service. The outcome goes one
 * of two ways. Thrown errors, non-successful responses and responses without a body all go to
 * onRequestFailed. A usable body either shows the terminus view or is passed to handleData. Any
 * result that arrives while the fragment's lifecycle is below STARTED is dropped.
 */
package com.`is`.android.views.schedules.nextdepartures

import androidx.lifecycle.Lifecycle

private suspend fun NextDeparturesFragment.loadSchedulesFromAPI(
    justAStopAreaId: Boolean,
    networkId: Int,
    noLineAndAStopPointId: Boolean,
    lineStopPointAndDirection: Boolean,
    lineStopPointAndNoDirection: Boolean,
    lineStopAreaNoDirection: Boolean,
    lineNoStopPointNoStopArea: Boolean,
    lineNoStopPoint: Boolean,
    lineTwoStopAreas: Boolean
) {
    // runCatching wraps the whole when, so an exception from a service call, including a
    // NullPointerException from line!! or stopPoint!!, becomes a failure instead of propagating.
    val nextDeparturesResult = runCatching {
        // The first true flag wins, so if several are set the earlier branch is used. For example,
        // justAStopAreaId and lineTwoStopAreas both true calls getSchedules. If no flag is set the
        // result is a success holding null, and nothing further happens.
        when {
            justAStopAreaId -> {
                service.getSchedules(
                    networkId = networkId,
                    stopAreaId = stopAreaId,
                    direction = null,
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            noLineAndAStopPointId -> {
                service.getSchedulesStopPointWithoutLine(
                    networkId = networkId,
                    stopPointId = stopPoint?.id
                )
            }
            lineStopPointAndDirection -> {
                // Falls back to "OUTWARD" when no direction is selected or the selected one has a
                // null direction.
                val direction = currentScheduleDirection?.direction ?: "OUTWARD"
                service.getSchedulesStopPointDirection(
                    networkId = networkId,
                    lineId = line!!.id,
                    stopPointId = stopPoint!!.id,
                    direction = direction,
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            // Both flags share this branch, and the stop area id is sent even when the flag names
            // a stop point.
            lineStopPointAndNoDirection || lineStopAreaNoDirection -> {
                service.getSchedulesWithLine(
                    networkId = networkId,
                    lineId = line!!.id,
                    stopAreaId = stopAreaId,
                    fromQRCode = null,
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            // Same endpoint as the first branch, but with the direction fixed to "OUTWARD".
            lineNoStopPointNoStopArea -> {
                service.getSchedules(
                    networkId = networkId,
                    stopAreaId = stopAreaId,
                    direction = "OUTWARD",
                    walkFrom = getLatLngAsString(walkFrom),
                    walkTo = getLatLngAsString(walkTo)
                )
            }
            // This is the only branch that sends toStopAreaId, and it sends no walking
            // coordinates.
            lineNoStopPoint || lineTwoStopAreas -> {
                service.getSchedulesDirect(
                    networkId = networkId,
                    lineId = line!!.id,
                    stopAreaId = stopAreaId,
                    toStopAreaID = toStopAreaId,
                    fromQRCode = null
                )
            }
            else -> null
        }
    }

    nextDeparturesResult
        .onFailure {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                onRequestFailed(it)
            }
        }
        .onSuccess { response ->
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && response != null) {
                val nextDepartures = response.body()
                if (response.isSuccessful && nextDepartures != null) {
                    // A terminus hides the all-schedules button. Otherwise the button shows only
                    // when a line is set and the screen is neither opened from a QR code nor for a
                    // stop area.
                    if (isTerminus(nextDepartures)) {
                        showAllScheduleButton(false)
                        displayTerminus()
                    } else {
                        handleData(nextDepartures)
                        showAllScheduleButton(line != null && !isFromQrCode && !isStopArea)
                    }
                } else {
                    // An HTTP error or an empty body uses the same failure path, with the response
                    // message as the exception text.
                    onRequestFailed(
                        Exception(response.message())
                    )
                }
            }
        }
}
