/*
 * The pages of the traffic-info tabs screen, one per DisruptionTab in the network's order: the
 * general or line disruption lists, or a disruption board of the tab's kind (the general list for
 * the one null tab the screen falls back to). Titles are the tabs' titles.
 */
package com.`is`.android.views.disruptions

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.`is`.android.views.disruptions.boards.v2.DisruptionsBoardsV2Fragment

class ModePagerAdapter(
    fm: FragmentManager,
    val tabs: List<DisruptionTab?>,
    private val context: Context?
) : ViewPagerTabFragment.NavigationAdapter(fm) {

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence? =
        context?.getString((tabs[position] ?: DisruptionTab.General).title)

    override fun getItem(position: Int): Fragment = when (val tab = tabs[position]) {
        is DisruptionTab.BoardTab -> DisruptionsBoardsV2Fragment.newInstance(tab.type)
        DisruptionTab.Lines -> DisruptionsFragment.newInstance(DisruptionsFragment.DisruptionType.LINE)
        DisruptionTab.General, null -> DisruptionsFragment.newInstance(DisruptionsFragment.DisruptionType.GENERAL)
    }
}
