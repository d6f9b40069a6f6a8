/*
 * The bottom-sheet flow a screen belongs to: the sheet it is shown in, found up its parent
 * fragments, or else the bottom sheets of its activity.
 */
package com.ncapdevi.fragnav

import androidx.fragment.app.Fragment
import com.calberio.navigation.bottomsheet.ActivityBottomSheetFlowController
import com.calberio.navigation.bottomsheet.BottomSheetFlowFragment
import com.calberio.navigation.bottomsheet.BottomSheetFlowListener

fun Fragment.findBottomSheetFlowController(): BottomSheetFlowListener {
    var current: Fragment? = this
    while (current != null) {
        if (current is BottomSheetFlowFragment) return current
        current = current.parentFragment
    }
    return ActivityBottomSheetFlowController(requireActivity())
}
