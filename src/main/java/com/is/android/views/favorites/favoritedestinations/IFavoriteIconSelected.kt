/*
 * Told which favourite type (home, work, star...) the user has just tapped among the favourite
 * icon buttons.
 */
package com.`is`.android.views.favorites.favoritedestinations

import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace

interface IFavoriteIconSelected {
    fun onFavoriteIconSelected(icon: FavoritePlace.Icon)
}
