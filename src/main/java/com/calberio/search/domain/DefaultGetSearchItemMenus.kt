/*
 * Builds the bottom-sheet action lists for a recent search place and for a favorite place. Each
 * entry pairs an icon and a title with a callback that passes one fixed SearchItemMenusAction to
 * the caller's onInteraction, so the menu only reports the chosen action and does nothing itself.
 * Boolean resource flags read from Resources on every call decide which optional entries appear.
 * For renaming, the place's icon must also match.
 */
package com.calberio.search.domain

import android.content.res.Resources
import androidx.fragment.app.FragmentActivity
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.search.R
import com.calberio.search.data.place.model.SearchItem
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR

internal class DefaultGetSearchItemMenus(
    private val resources: Resources
) : GetSearchItemMenus {

    override fun getRecentItemMenu(
        item: SearchItem.Place,
        activity: FragmentActivity,
        onInteraction: (GetSearchItemMenus.SearchItemMenusAction) -> Unit
    ): List<BottomSheetMenuItem> {
        val list = mutableListOf<BottomSheetMenuItem>()
        // Add-to-favorite is always the first entry, so the recent menu holds one entry, or two
        // when history deletion is enabled.
        list.add(
            BottomSheetMenuItem(
                icon = R.drawable.ic_fav_star,
                title = CoreR.string.add_to_favorite
            ) { onInteraction.invoke(GetSearchItemMenus.SearchItemMenusAction.ADD_FAV) }
        )
        if (resources.getBoolean(R.bool.can_delete_history_item)) {
            list.add(
                BottomSheetMenuItem(
                    icon = CoreR.drawable.ic_delete_black_24dp,
                    title = CoreR.string.delete
                ) { onInteraction.invoke(GetSearchItemMenus.SearchItemMenusAction.DELETE_RECENT) }

            )
        }
        return list
    }

    override fun getDeleteFavoriteItemMenu(
        item: SearchItem.Place,
        activity: FragmentActivity,
        onInteraction: (GetSearchItemMenus.SearchItemMenusAction) -> Unit
    ): List<BottomSheetMenuItem> {
        val list = mutableListOf<BottomSheetMenuItem>()
        // Entries are added in the order edit, rename, delete-from-favorites.
        if (resources.getBoolean(R.bool.can_edit_favorite_item)) {
            list.add(
                BottomSheetMenuItem(
                    icon = DesignR.drawable.ic_edit_24dp,
                    title = CoreR.string.edit
                ) { onInteraction.invoke(GetSearchItemMenus.SearchItemMenusAction.EDIT_FAV) }

            )
        }
        // Rename needs both conditions. For example, a favorite whose icon is not FAVORITE_OTHER
        // gets no rename entry even when can_rename_favorites is true.
        if (item.icon == SearchItem.Place.Icon.FAVORITE_OTHER && resources.getBoolean(CoreR.bool.can_rename_favorites)) {
            list.add(
                BottomSheetMenuItem(
                    icon = DesignR.drawable.ic_edit_24dp,
                    title = CoreR.string.rename
                ) { onInteraction.invoke(GetSearchItemMenus.SearchItemMenusAction.RENAME_FAV) }

            )
        }
        // Delete-from-favorites is added unconditionally and last, so this list is never empty and
        // holds between one and three entries.
        list.add(
            BottomSheetMenuItem(
                icon = CoreR.drawable.ic_delete_black_24dp,
                title = R.string.delete_from_favorites
            ) { onInteraction.invoke(GetSearchItemMenus.SearchItemMenusAction.DELETE_FAV) }

        )
        return list
    }
}
