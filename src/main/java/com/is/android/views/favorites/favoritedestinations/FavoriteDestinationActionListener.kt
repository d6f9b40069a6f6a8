/*
 * Told when the user taps the shortcut button of a saved favourite place (home, work...), to go
 * there.
 */
package com.`is`.android.views.favorites.favoritedestinations

import com.`is`.android.favorites.repository.local.domain.IFavoritePlace

interface FavoriteDestinationActionListener {
    fun onActiveFavoriteButton(favorite: IFavoritePlace<Any>)
}
