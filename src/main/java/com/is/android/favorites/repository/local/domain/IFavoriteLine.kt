/*
 * A favourite line as the screens see it: the line id and its payload (an ISLine).
 */
package com.`is`.android.favorites.repository.local.domain

interface IFavoriteLine<T> : IFavoriteItem<T> {
    var id: String?
}
