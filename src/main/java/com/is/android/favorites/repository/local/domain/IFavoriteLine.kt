/*
 * A favourite line as the screens see it: the line id and its payload (an ISLine), whose short and
 * long names (sName, lName) label it.
 */
package com.`is`.android.favorites.repository.local.domain

import com.`is`.android.favorites.domain.ISLine

interface IFavoriteLine<T> : IFavoriteItem<T> {
    var id: String?

    val sName: String? get() = (data as? ISLine)?.getsName()

    val lName: String? get() = (data as? ISLine)?.getlName()
}
