/*
 * "My journeys" of the carpooling menu: the user's ride-sharing journeys in two tabs, those still
 * to come (waiting for a match or confirmed) and those done. The tabs share the screen's view model,
 * which reads the journeys once.
 */
package com.`is`.android.views.userjourneys

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.`is`.android.R
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.calberio.core.R as CoreR

class UserJourneysTabFragment : ViewPagerTabFragment() {

    /** Held by the screen; both pages read the journeys from it. */
    val viewModel: UserJourneysViewModel by viewModel()

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(title = getString(CoreR.string.home_favorites_journeys))

    override fun buildAdapter(): NavigationAdapter = Pages(childFragmentManager)

    private inner class Pages(fm: FragmentManager) : NavigationAdapter(fm) {
        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment = UserJourneysFragment.newInstance(position)

        override fun getPageTitle(position: Int): CharSequence =
            getString(if (position == UPCOMING) R.string.user_journeys_upcoming else R.string.user_journeys_past)
    }

    companion object {
        const val UPCOMING = 0
        const val PAST = 1
    }
}
