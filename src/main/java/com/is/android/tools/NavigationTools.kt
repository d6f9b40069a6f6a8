/*
 * Fragment swaps for activities that hold a single content container (activity_container):
 * the new view replaces the one shown, and can be put on the back stack so Back returns to it.
 */
package com.`is`.android.tools

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calberio.core.R

object NavigationTools {

    @JvmStatic
    fun displayNewView(activity: FragmentActivity, fragment: Fragment, addToBackStack: Boolean) {
        val transaction = activity.supportFragmentManager.beginTransaction()
            .replace(R.id.activity_container, fragment, fragment.javaClass.name)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commitAllowingStateLoss()
    }
}
