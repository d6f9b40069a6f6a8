/*
 * The detail card of a position picked on the map (a local item or a favourite place): the
 * default card's fields plus where it is, the favourite it is saved as (if any), the geocoded
 * address a new favourite is made from, and whether it is a favourite. A position has no mode:
 * its mode label is empty unless one is given.
 */
package com.calberio.homearoundme.data.model.aroundme.local

import android.location.Address
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.ui.DetailViewInfo
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.type.StringResource

data class DetailViewInfoLocal(
    @DrawableRes override val iconRes: Int,
    @ColorRes override val colorRes: Int,
    val modeLabel: StringResource?,
    override val iconBrandUrl: String?,
    override val title: String?,
    override val subTitle: String?,
    override val distance: Int?,
    override val description: String?,
    override val info: List<DetailViewInfo.InfoBlock>,
    val latLng: LatLng,
    val favoriteId: String?,
    val poiAddress: Address?,
    val isFavorite: Boolean,
) : DetailViewInfo {
    override val mode: StringResource
        get() = modeLabel ?: StringResource("")
}
