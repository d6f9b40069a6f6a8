/*
 * What a screen may ask of the bottom sheet it is shown in, or of the activity's bottom sheets
 * when it is not in one: start a flow of screens in a new sheet, push a screen onto the current
 * flow, show a screen of another feature by class name, and close the sheet. Flow screens share
 * view models through bottomSheetNavigation.
 */
package com.calberio.navigation.bottomsheet

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

interface BottomSheetFlowListener {

    /** Owner of the view models the screens of the flow share. */
    val bottomSheetNavigation: ViewModelStoreOwner

    fun startFlow(flow: BottomSheetFlow)

    fun addToCurrentFlow(fragment: Fragment)

    fun displayFeatureFragmentInBottomSheet(featureFragment: String, args: Bundle? = null)

    fun close()
}
