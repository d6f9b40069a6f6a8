/*
 * The statuses the user-journey service gives the vehicle of a booked trip, each with the text the
 * app shows for it. The service's names are read with valueOf.
 */
package com.`is`.android.data.userjourney.model

import androidx.annotation.StringRes
import com.`is`.android.R

enum class VehicleStatus(@StringRes val resId: Int) {
    SCHEDULED(R.string.vehicle_status_scheduled),
    ON_THE_WAY(R.string.vehicle_status_on_the_way),
    APPROACHING(R.string.vehicle_status_approaching),
    ARRIVED(R.string.vehicle_status_arrived),
    ON_BOARD(R.string.vehicle_status_on_board),
    COMPLETED(R.string.vehicle_status_completed),
    CANCELLED(R.string.vehicle_status_cancelled)
}
