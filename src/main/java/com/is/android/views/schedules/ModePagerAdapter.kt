/*
 * The pages of the schedules tabs screen, one per ScheduleTab in the network's order: the stop
 * areas list for the stops tab (the train stations list, context TER_SCHEDULES_STOPAREAS_V1, for
 * the train tab) and the lines list of the tab's modes for a lines tab (every line for the one
 * null tab the screen falls back to); the favourites page by its class name. A page whose screen
 * is not in the app shows an error page naming it. Titles are the tabs' titles; fragments holds
 * the pages made and not yet destroyed, by position.
 */
package com.`is`.android.views.schedules

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calberio.core.ui.generic.GenericErrorFragment
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.calberio.features.getFragmentWithFullName
import com.`is`.android.views.schedules.stops.StopsFragment
import com.ncapdevi.fragnav.NavigationFragment

class ModePagerAdapter(
    fm: FragmentManager,
    val tabs: List<ScheduleTab?>,
    private val context: Context?
) : ViewPagerTabFragment.NavigationAdapter(fm) {

    val fragments = mutableMapOf<Int, NavigationFragment>()

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence? =
        context?.getString(tabs[position]?.title ?: ScheduleTab.Lines().title)

    override fun getItem(position: Int): Fragment = when (val tab = tabs[position]) {
        ScheduleTab.Stops -> stops(STOPS_CONTEXT)
        ScheduleTab.Train -> stops(TRAIN_CONTEXT)
        ScheduleTab.Fav -> byName(FAVORITES_FRAGMENT)
        is ScheduleTab.Lines -> lines(tab.modes.map { it.name })
        null -> lines(emptyList())
        else -> GenericErrorFragment.newInstance("${tab::class.java.simpleName} : Not found")
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { page ->
            (page as? NavigationFragment)?.let { fragments[position] = it }
        }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, page)
    }

    private fun stops(contextType: String) = StopsFragment().apply {
        arguments = Bundle().apply { putString(SchedulesTabFragment.TAB_CONTEXT, contextType) }
    }

    private fun lines(modes: List<String>): Fragment = byName(LINES_FRAGMENT).apply {
        arguments = (arguments ?: Bundle()).apply {
            putString(SchedulesTabFragment.TAB_CONTEXT, LINES_CONTEXT)
            putStringArrayList(LINE_MODES, ArrayList(modes))
        }
    }

    private fun byName(name: String): Fragment =
        getFragmentWithFullName(name)?.newInstance() ?: GenericErrorFragment.newInstance("$name : Not found")

    private companion object {
        const val STOPS_CONTEXT = "PT_SCHEDULES_STOPAREAS_V1"
        const val TRAIN_CONTEXT = "TER_SCHEDULES_STOPAREAS_V1"
        const val LINES_CONTEXT = "PT_SCHEDULES_LINES_V1"
        const val LINE_MODES = "intent_line_modes"
        const val LINES_FRAGMENT = "com.is.android.views.schedules.lines.v2.LinesFragment"
        const val FAVORITES_FRAGMENT = "com.is.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2Fragment"
    }
}
