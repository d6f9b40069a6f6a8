/*
 * A car park of the legacy models: a Stop (id, name, city, position) where a car is left during a
 * journey, with what the park tells of itself (its kind of details, T). The road map offers a
 * step's other parks and computes the trip again through the one picked. A park that reports its
 * free places in real time (availability 1) is drawn on the map in green while places are free,
 * in red once it is full.
 */
package com.calberio.instantbase.model.locations.parks

import android.content.Context
import android.graphics.Bitmap
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.data.transport.getDrawableMap
import com.calberio.instantbase.model.stop.Stop
import com.calberio.model.core.data.transport.Modes
import com.google.gson.annotations.SerializedName
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.toBitmap

open class Park<T> : Stop() {

    /** What the park tells of itself (capacity, prices...), null when the server sends nothing. */
    @SerializedName("details")
    var details: T? = null

    /** 1 when the park reports its free places in real time. */
    @SerializedName("availability")
    var availability: Int = 0

    @SerializedName("availableparks")
    var availableparks: Int = 0

    /** NO_CAPACITY when the server sends none. */
    @SerializedName("capacity")
    var capacity: Int = NO_CAPACITY

    /** Places kept for people of reduced mobility, NO_CAPACITY when the server sends none. */
    @SerializedName("capacityPMR")
    var capacityPMR: Int = NO_CAPACITY

    /** The operator (network brand) running the park. */
    @SerializedName("operatorId")
    var operatorId: String? = null

    /** What parking there costs, as the operator words it. */
    @SerializedName("priceInfo")
    var priceInfo: String? = null

    @SerializedName("description")
    var description: String? = null

    fun getParkIconColor(context: Context): Bitmap? {
        val color = context.getCompatColor(
            if (availableparks > 0) com.calberio.design.R.color.real_time_green else com.calberio.design.R.color.real_time_red
        )
        return Modes.PARK.getDrawable()?.let { getDrawableMap(context, it, color) }?.toBitmap()
    }

    companion object {
        const val NO_CAPACITY = -1
    }
}
