/*
 * Turns the favourites' stored models into the ones the screens and launchers take: a favourite
 * line (ISLine) into the network Line that next departures, timetables and disruption rows use, a
 * favourite place into the POI a trip search starts from, and a place's picto into the icon drawn
 * for it (home and work keep their own icon, every other picto the star).
 */
package com.`is`.android.domain.favorites

import androidx.annotation.DrawableRes
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.poi.POI
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.`is`.android.R
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

object FavoritesFactory {

    /** The line's ids, names, mode, colours and schedule search mode; null without a line. */
    @JvmStatic
    fun toLine(line: ISLine?): Line? = line?.let {
        Line().apply {
            id = it.id
            operatorid = it.operatorId
            sname = it.getsName()
            lname = it.getlName()
            ttsName = it.ttsName
            mode = it.mode?.name
            coloururl = it.color
            textcoloururl = it.textColor
            schedulesearchmode = it.scheduleSearchMode
            favoriteModes = it.favoriteModes
            imageTimestamp = it.imageTimestamp
            imageName = it.imageName
        }
    }

    /** A favourite line's network line; only its id when the favourite holds no line data. */
    @JvmStatic
    fun favoriteLineToLine(favorite: IFavoriteLine<*>): Line =
        toLine(favorite.data as? ISLine) ?: Line().apply { id = favorite.id }

    /**
     * The place as a trip search end: its label (else its address) at its position, else (a kind of
     * place whose position the favourite does not read, such as a point of interest) at its
     * address's. Null when the place has no position (0,0), since no search can start there.
     */
    @JvmStatic
    fun favoritePlaceToPoi(favorite: IFavoritePlace<Any>): POI? {
        val address = (favorite.data as? ISPlace)?.address
        val position = favorite.position.run { if (latitude == 0.0 && longitude == 0.0 && address != null) LatLng(address.lat, address.lon) else LatLng(latitude, longitude) }
        if (position.latitude == 0.0 && position.longitude == 0.0) return null
        return POI(
            name = favorite.label?.takeIf { it.isNotBlank() } ?: favorite.addressName,
            city = favorite.city,
            latLng = position,
            id = favorite.id,
            type = when (favorite.type) {
                ISPlace.Type.STOP_AREA, ISPlace.Type.STOPAREA -> POI.TYPE_STOP_AREA
                ISPlace.Type.STOP_POINT, ISPlace.Type.STOPPOINT -> POI.TYPE_STOP_POINT
                null, ISPlace.Type.ADDRESS -> Poi.TYPE_ADDRESS
                else -> favorite.type!!.name
            },
            address = favorite.addressName,
            postalCode = favorite.postCode
        )
    }

    /** Home and work keep their icon; any other picto (or none) is drawn as the star. */
    @JvmStatic
    @DrawableRes
    fun getDisplayIcon(picto: FavoritePlace.Icon?): Int = when (picto) {
        FavoritePlace.Icon.HOME -> R.drawable.ic_fav_home
        FavoritePlace.Icon.WORK -> R.drawable.ic_fav_work
        else -> R.drawable.ic_fav_star
    }

    /** The home card's icon: as getDisplayIcon, and the empty star for a place whose picto is unset. */
    @JvmStatic
    @DrawableRes
    fun getHomeDisplayIcon(picto: FavoritePlace.Icon?): Int =
        if (picto == null || picto == FavoritePlace.Icon.UNSET) R.drawable.ic_star_border_black_24dp else getDisplayIcon(picto)
}
