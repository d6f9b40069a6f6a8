/*
 * Shows a bottom-sheet menu over an activity: the items (and optional title) go to the
 * activity-scoped BottomSheetMenuViewModel, which the sheet reads, and the sheet is added to the
 * activity's fragment manager.
 */
package com.calberio.core.ui.bottomsheetmenu

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

object BottomSheetMenu {

    const val TAG = "BottomSheetMenu"

    @JvmStatic
    @JvmOverloads
    fun show(activity: FragmentActivity, items: List<BottomSheetMenuItem>, title: String? = null) {
        ViewModelProvider(activity)[BottomSheetMenuViewModel::class.java].setMenu(items, title)
        BottomSheetMenuDialogFragment().show(activity.supportFragmentManager, TAG)
    }
}
