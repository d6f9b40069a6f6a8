/*
 * A marker of one of the user's favourite places on the around-me map: the saved place, drawn
 * with the icon and colour of its pictogram (home, work or a star). It is always drawn in full;
 * tapping it opens the detail of the place at its position.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

data class FavoritePlace(
    override val id: String,
    val favoritePlace: IFavoritePlace<Any>,
    @DrawableRes val resid: Int,
    @ColorRes val color: Int,
) : MapItem() {
    override val latLng: LatLng
        get() = LatLng(favoritePlace.position.latitude, favoritePlace.position.longitude)

    override val iconRes: Int get() = resid
    override val colorRes: Int get() = color
    override val name: String get() = favoritePlace.label ?: favoritePlace.addressName

    /** A favourite belongs to no around-me filter: it stays whatever the filters. */
    override val type: Class<out ProximityFilters.Type> get() = ProximityFilters.Type::class.java
}
