/*
 * Describes a ride-sharing ad marker for the around-me map. Its color and icon are not tied to the
 * instance but come from the RIDESHARING mode through shared lookup helpers. Both values are
 * recomputed on each read.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import androidx.annotation.DrawableRes
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes

data class RideSharingAd(
    override val id: String,
    override val latLng: LatLng,
    override val brand: AppNetwork.Operator?,
    override val categories: List<ProximityFilters.Category> = emptyList()
) : MapItem(), AroundMeItem.Categorized {

    /**
     * R.color.black is passed to getColorRes as an argument; this getter runs on every access.
     */
    override val colorRes: Int
        get() = Modes.RIDESHARING.getColorRes(R.color.black)
    override val iconRes: Int
        /**
         * The non-null assertion throws NullPointerException on this read whenever getDrawable
         * returns null for RIDESHARING.
         */
        @DrawableRes get() = Modes.RIDESHARING.getDrawable()!!
    override val type = ProximityFilters.Type.RideSharingAd::class.java
}
