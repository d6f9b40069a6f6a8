/*
 * Builds the bottom-sheet menus of the place search's long press: for a recent place (add it to the
 * favourites, delete it from the history) and for a favourite place (edit, rename, refresh, delete
 * it). Each entry only reports the action chosen to onInteraction; the search screen carries it out.
 */
package com.calberio.search.domain

import androidx.fragment.app.FragmentActivity
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.search.data.place.model.SearchItem

interface GetSearchItemMenus {

    fun getRecentItemMenu(
        item: SearchItem.Place,
        activity: FragmentActivity,
        onInteraction: (SearchItemMenusAction) -> Unit
    ): List<BottomSheetMenuItem>

    fun getDeleteFavoriteItemMenu(
        item: SearchItem.Place,
        activity: FragmentActivity,
        onInteraction: (SearchItemMenusAction) -> Unit
    ): List<BottomSheetMenuItem>

    /** What the user chose in a place's menu. */
    enum class SearchItemMenusAction {
        ADD_FAV, DELETE_RECENT, EDIT_FAV, RENAME_FAV, REFRESH_FAV, DELETE_FAV
    }
}
