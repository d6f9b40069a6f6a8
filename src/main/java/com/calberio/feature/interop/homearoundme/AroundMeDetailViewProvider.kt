/*
 * Fills the shared around-me detail sheet for one kind of nearby item. The sheet shows the common
 * header itself; a provider adds what only its kind has (lines, schedules, ride-sharing rows, a
 * shortcut on the card) and may wire the favorite star to the add and remove callbacks it is given.
 */
package com.calberio.feature.interop.homearoundme

import androidx.fragment.app.FragmentActivity
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.FavoriteResult
import com.ncapdevi.fragnav.NavigationFragment

/**
 * Typed by the item it shows, so the container can hold one provider per kind without casts.
 */
interface AroundMeDetailViewProvider<T> {
    fun add(
        activity: FragmentActivity,
        fragment: NavigationFragment,
        view: AroundMeDetailViewProviderViewBinding,
        item: T,
        onAddAsFavorite: suspend () -> Result<FavoriteResult>,
        onRemoveFromFavorites: suspend () -> Result<Unit>
    )
}
