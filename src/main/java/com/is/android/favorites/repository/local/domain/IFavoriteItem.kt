/*
 * What every stored favourite has: a typed payload, the server id (favoriteId), a local id, a
 * label shown to the user and its position in its list (order, from 0).
 */
package com.`is`.android.favorites.repository.local.domain

interface IFavoriteItem<T> {
    var data: T
    var favoriteId: String
    var localId: String
    var label: String?
    var order: Int
}
