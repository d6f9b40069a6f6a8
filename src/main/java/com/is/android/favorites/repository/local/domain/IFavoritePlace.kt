/*
 * A favourite place as the screens see it: the place id and type, the icon (home, work or star),
 * the point of interest it may be linked to, and the city, post code, modes, address name and
 * position read from whichever part of the place its type fills.
 */
package com.`is`.android.favorites.repository.local.domain

import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.api.request.GisPoint

interface IFavoritePlace<T> : IFavoriteItem<T> {
    var id: String
    var type: ISPlace.Type?
    var linkedPoiId: String?
    var city: String?
    var postCode: String?
    var modes: List<String>?
    var isCanBeDeleted: Boolean
    var picto: FavoritePlace.Icon?
    val addressName: String
    val position: GisPoint
}
