/*
 * Builds the tabs of the traffic info screen from the disruption layouts configured for the
 * network. Each layout string goes through DisruptionTab.fromString, and strings it rejects are
 * logged and skipped. When no tab is left, a resource flag chooses between a single board tab and
 * a single null entry, and a warning is logged. The list then feeds ModePagerAdapter with the
 * child fragment manager.
 */
package com.`is`.android.views.disruptions

import androidx.fragment.app.Fragment
import com.calberio.core.R
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.`is`.android.Contents
import com.ncapdevi.fragnav.ToolbarOptions

class GeneralNetworkTrafficTabFragment : ViewPagerTabFragment() {
    override fun hasToolbar(): ToolbarOptions = ToolbarOptions.Builder().setTitle(getString(R.string.bottom_bar_item_info_traffic)).build()

    override fun buildAdapter(): NavigationAdapter {
        val tabs = mutableListOf<DisruptionTab?>()
        // takeIf turns an empty result into null, so the fallback runs only when no layout
        // produced a tab; addAll never returns null.
        Contents.get().network.layouts
                .createTabs()
                .takeIf { it.isNotEmpty() }
                ?.let { tabs.addAll(it) }
                ?: kotlin.run {
                    if (resources.getBoolean(com.`is`.android.R.bool.disruptions_board_add_board)) {
                        // Without configured layouts, fall back to the board tab when the option is enabled
                        tabs.add(DisruptionTab.Board)
                    } else {
                        // With the option off, the list still gets one null entry rather than
                        // staying empty.
                        tabs.add(null)
                    }
                    Timber.w(Exception("Disruption layout not found from Network Options"))
                }
        return ModePagerAdapter(childFragmentManager, tabs, context)
    }

    /**
     * Keeps the configured order; for example, three layout strings with one rejected give two
     * tabs.
     */
    private fun AppNetwork.Layouts.createTabs() : List<DisruptionTab> {
        return mutableListOf<DisruptionTab>().apply {
            disruption.forEach {layoutString->
                try {
                    add(DisruptionTab.fromString(layoutString))
                } catch (e: IllegalArgumentException) {
                    Timber.w(e)
                }
            }
        }.toList()
    }

    companion object {
        fun newInstance(): Fragment {
            return GeneralNetworkTrafficTabFragment()
        }
    }

}
