/*
 * Opens the menu of a favourite-schedule widget. It first sends the HOME_SHUTTER_MENU tracking
 * event, then shows a bottom sheet whose single entry deletes the favourite. The fragment, passed
 * in at click time, goes on to the delete action for its lifecycle scope.
 */
package com.`is`.android.domain.home

import com.calberio.core.R
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.ncapdevi.fragnav.NavigationFragment

internal class FavoriteScheduleMenuAction(
    private val useCase: GetFavoriteSchedulesUseCase,
    private val favorite: IFavoriteSchedule<Any>,
) : (NavigationFragment) -> Unit {

    override fun invoke(fragment: NavigationFragment) {
        useCase.sdkTagManager.track(Events.HOME_SHUTTER_MENU.value, FavoriteScheduleMenuTrack)
        val items = mutableListOf(
            BottomSheetMenuItem(
                icon = R.drawable.ic_delete_black_24dp,
                title = R.string.delete,
                interaction = DeleteFavoriteScheduleAction(fragment, useCase, favorite)
            )
        )
        // requireActivity throws if the fragment is not attached when the menu is opened.
        BottomSheetMenu.show(fragment.requireActivity(), items)
    }

}
