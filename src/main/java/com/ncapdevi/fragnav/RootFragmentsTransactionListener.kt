/*
 * Keeps the chrome in step with the fragment stack: after every tab switch, push, pop or replace,
 * the screen now in front is asked for its toolbar, tabs, bottom bar and button, and a tab switch
 * is reported to the host with the index of the root that came to the front, whose bottom bar entry
 * is then the selected one (also when the switch was not asked for from the bar).
 */
package com.ncapdevi.fragnav

import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.ncapdevi.fragnav.fragnavcontroller.FragNavController

internal class RootFragmentsTransactionListener(
    private val rootFragments: List<Pair<MenuItem?, Fragment>>,
    private val navController: NavController,
) : FragNavController.TransactionListener {

    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        if (index in rootFragments.indices) navController.onTabChange.onTabChange(index)
        rootFragments.getOrNull(index)?.first?.isChecked = true
        applyInteractions(fragment)
    }

    override fun onFragmentTransaction(
        fragment: Fragment?,
        transactionType: FragNavController.TransactionType,
    ) {
        applyInteractions(fragment)
    }

    private fun applyInteractions(fragment: Fragment?) {
        (fragment as? NavigationFragment)?.takeIf { it.drivesNavigation }?.let {
            navController.setInteractions(it.navigationInteractions(), animation = true)
        }
    }
}
