/*
 * The pictures and spoken names of the favourite place types: the icon drawn on a type's button
 * and the description read out for it (home, work, and a star for any other place).
 */
package com.`is`.android.domain.favorites.place.datasource

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.`is`.android.R
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace

object FavoriteDestination {

    @DrawableRes
    fun getRealIconId(icon: FavoritePlace.Icon): Int = when (icon) {
        FavoritePlace.Icon.HOME -> R.drawable.ic_fav_home
        FavoritePlace.Icon.WORK -> R.drawable.ic_fav_work
        else -> R.drawable.ic_fav_star
    }

    @StringRes
    fun getFavoriteContentDescription(icon: FavoritePlace.Icon): Int = when (icon) {
        FavoritePlace.Icon.HOME -> com.calberio.core.R.string.home
        FavoritePlace.Icon.WORK -> com.calberio.core.R.string.work
        else -> R.string.favorite_place_type_other
    }
}
