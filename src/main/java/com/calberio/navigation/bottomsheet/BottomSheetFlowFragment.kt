/*
 * The bottom sheet that hosts a flow: its screens stack in a child container, back pops the
 * stack before the sheet closes, and the sheet itself is the flow's BottomSheetFlowListener (and
 * the view model owner its screens share). Screens of features missing from the app are logged
 * and not shown.
 */
package com.calberio.navigation.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.calberio.log.Timber
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetFlowFragment : BottomSheetDialogFragment(), BottomSheetFlowListener {

    override val bottomSheetNavigation: ViewModelStoreOwner
        get() = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = CONTAINER_ID }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return
        val first = requireArguments().getString(ARG_FIRST_SCREEN) ?: return
        screenOf(first, requireArguments().getBundle(ARG_FIRST_ARGUMENTS))?.let { show(it, addToBackStack = false) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : BottomSheetDialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                if (childFragmentManager.backStackEntryCount > 0) childFragmentManager.popBackStack() else super.onBackPressed()
            }
        }

    override fun startFlow(flow: BottomSheetFlow) {
        screenOf(flow.firstScreen, flow.arguments)?.let { show(it, addToBackStack = true) }
    }

    override fun addToCurrentFlow(fragment: Fragment) = show(fragment, addToBackStack = true)

    override fun displayFeatureFragmentInBottomSheet(featureFragment: String, args: Bundle?) {
        screenOf(featureFragment, args)?.let { show(it, addToBackStack = true) }
    }

    override fun close() = dismissAllowingStateLoss()

    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        childFragmentManager.beginTransaction().replace(CONTAINER_ID, fragment).apply {
            if (addToBackStack) addToBackStack(fragment.javaClass.name)
        }.commitAllowingStateLoss()
    }

    companion object {
        private const val ARG_FIRST_SCREEN = "bottom_sheet_first_screen"
        private const val ARG_FIRST_ARGUMENTS = "bottom_sheet_first_arguments"
        private val CONTAINER_ID = View.generateViewId()
        const val TAG = "BottomSheetFlowFragment"

        fun newInstance(flow: BottomSheetFlow) = BottomSheetFlowFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FIRST_SCREEN, flow.firstScreen)
                putBundle(ARG_FIRST_ARGUMENTS, flow.arguments)
            }
        }

        /** The screen named by class, with its arguments; null when the app does not have it. */
        fun screenOf(className: String, args: Bundle?): Fragment? = runCatching {
            (Class.forName(className).getDeclaredConstructor().newInstance() as Fragment).apply { arguments = args }
        }.onFailure { Timber.w(Exception("Bottom sheet screen $className is not available", it)) }.getOrNull()
    }
}
