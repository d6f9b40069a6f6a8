/*
 * The kinds of ridesharing that a journey's path can offer, under the number the route service
 * gives in its `ridesharingmode` field: a planned trip offered by a driver, or a dynamic (real-time)
 * one.
 */
package com.calberio.model.core.data.ridesharing

enum class RidesharingMode(val modeId: Int) {
    CLASSIC(0),
    DYNAMIC(1);

    companion object {
        fun fromModeId(modeId: Int?): RidesharingMode? = entries.firstOrNull { it.modeId == modeId }
    }
}
