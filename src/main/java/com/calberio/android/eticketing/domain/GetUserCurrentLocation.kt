/*
 * The device's current position, when the location can be read.
 */
package com.calberio.android.eticketing.domain

import com.calberio.location.model.Location
import com.calberio.core.util.location.FusedLocationClient

class GetUserCurrentLocation(private val fusedLocationClient: FusedLocationClient) {
    suspend operator fun invoke(): Location? = fusedLocationClient.requestExactLocation()
}
