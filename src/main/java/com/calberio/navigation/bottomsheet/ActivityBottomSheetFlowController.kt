/*
 * The bottom sheets of an activity for a screen that is not itself in a sheet: every request
 * opens a new sheet (BottomSheetFlowFragment) on the activity, none when its first screen is
 * missing from the app, and close dismisses the sheet currently shown. Without a sheet, the
 * activity owns the shared view models.
 */
package com.calberio.navigation.bottomsheet

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner

class ActivityBottomSheetFlowController(private val activity: FragmentActivity) : BottomSheetFlowListener {

    private val currentSheet: BottomSheetFlowFragment?
        get() = activity.supportFragmentManager.findFragmentByTag(BottomSheetFlowFragment.TAG) as? BottomSheetFlowFragment

    override val bottomSheetNavigation: ViewModelStoreOwner
        get() = currentSheet ?: activity

    override fun startFlow(flow: BottomSheetFlow) {
        BottomSheetFlowFragment.screenOf(flow.firstScreen, null) ?: return
        currentSheet?.close()
        BottomSheetFlowFragment.newInstance(flow).show(activity.supportFragmentManager, BottomSheetFlowFragment.TAG)
    }

    override fun addToCurrentFlow(fragment: Fragment) {
        currentSheet?.addToCurrentFlow(fragment) ?: run {
            val sheet = BottomSheetFlowFragment().apply { arguments = Bundle() }
            sheet.show(activity.supportFragmentManager, BottomSheetFlowFragment.TAG)
            activity.supportFragmentManager.executePendingTransactions()
            sheet.addToCurrentFlow(fragment)
        }
    }

    override fun displayFeatureFragmentInBottomSheet(featureFragment: String, args: Bundle?) =
        startFlow(BottomSheetFlow(featureFragment, args))

    override fun close() {
        currentSheet?.close()
    }
}
