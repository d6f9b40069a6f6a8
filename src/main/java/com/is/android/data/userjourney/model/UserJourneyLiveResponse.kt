/*
 * Converts a live journey response into a LiveService, turning optional vehicle and destination
 * coordinates into positions and resolving the vehicle status into a string resource.
 */
package com.`is`.android.data.userjourney.model

import com.calberio.model.core.data.type.StringResource

fun UserJourneyLiveResponse.toLiveService(): LiveService {
    val position = vehiclePosition?.let {
        LiveService.Position(it.latitude, it.longitude)
    }
    val vehicleDestination = destination?.let {
        LiveService.Position(it.latitude, it.longitude)
    }
    val vehicleType = getVehicleType(this.vehicleType)
    val status = StringResource(VehicleStatus.valueOf(vehicleStatus).resId)

    return LiveService(
        position,
        vehicleDestination,
        serviceCode = vehicleType,
        status = status
    )
}

/**
 * A null or empty type falls back to "--", so serviceCode is never empty.
 */
private fun getVehicleType(vehicleType: String?): String = if (vehicleType.isNullOrEmpty()) "--" else vehicleType
