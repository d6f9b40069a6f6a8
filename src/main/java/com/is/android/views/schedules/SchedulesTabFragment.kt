/*
 * Hosts the schedule tabs in a pager and steers the user off the favorites tab when it has nothing
 * to show. buildAdapter turns the network layout's schedule names into ScheduleTab entries through
 * createTabs, dropping unknown names. When no names remain, it falls back to a single null entry.
 * Favorites are checked at three points: on first view creation through setupPager, on each later
 * resume, and whenever the view model reports a favorite count of zero while the resource flag is
 * on. Each check moves the pager to the first tab that is not Fav.
 */
package com.`is`.android.views.schedules

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.sdk.result.observeEvent
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.Contents
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.getFavSchedules
import com.`is`.android.sharedextensions.hasParameter
import com.ncapdevi.fragnav.TabLayoutOptions
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.calberio.core.R as coreR
import com.calberio.design.R as designR

class SchedulesTabFragment : ViewPagerTabFragment() {

    /**
     * Set once by setupPager and never reset, so the first check comes from onViewCreated and
     * later ones only from onResume, even if the view is recreated.
     */
    private var pagerSwitchedFavoriteTab = false
    private val sdkTagManager: SDKTagManager by inject()
    val favoritesManager: FavoritesManager by inject()
    private val viewModel: SchedulesTabFragmentViewModel by viewModel()

    override fun hasToolbar() = ToolbarOptions(title = getString(coreR.string.bottom_bar_item_schedules))

    override val botPaddingViews: List<View>
        get() = emptyList()

    /**
     * Custom indicator and background colors are used only when the schedules_tabs_icon parameter
     * is set; otherwise the base options apply.
     */
    override fun provideTabLayoutOptions(): TabLayoutOptions.Builder? = if (requireContext().hasParameter(com.`is`.android.R.bool.schedules_tabs_icon)) {
        TabLayoutOptions.Builder()
            .setIndicatorColor(ContextCompat.getColor(requireContext(), designR.color.schedules_tab_indicator_color))
            .setBackgroundColor(ContextCompat.getColor(requireContext(), designR.color.schedules_tab_background_color))
    } else {
        super.provideTabLayoutOptions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        viewModel.favoriteCountChanged.observeEvent(viewLifecycleOwner) { count ->
            if (count == 0 && resources.getBoolean(com.`is`.android.R.bool.lines_move_away_from_favorites_when_empty)) {
                // Acts only while the favorites tab is showing; if the adapter has no Fav tab,
                // indexOfFav returns -1, which never equals a pager position.
                if (pager.currentItem == indexOfFav(pager)) viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    // Favorites became empty while displayed: switch to the first other tab
                    pager.currentItem = indexOfFirstNotFav(pager)
                }
            }
        }
    }

    /**
     * Kept beside the pager's own adapter so bottomHeightSet can reach the page fragments;
     * assigned only in buildAdapter.
     */
    private var adapter: ModePagerAdapter? = null

    private fun indexOfFav(pager: ViewPager): Int =
        pager.adapter?.let { it as? ModePagerAdapter }
            ?.tabs
            ?.indexOfFirst { it is ScheduleTab.Fav } ?: -1

    /**
     * Falls back to 0 when the adapter is not a ModePagerAdapter or every tab is Fav; e.g. tabs
     * [Fav, Bus, Stops] give 1, while [Fav] gives 0.
     */
    internal fun indexOfFirstNotFav(pager: ViewPager): Int = pager.adapter?.let { it as? ModePagerAdapter }
        ?.tabs
        ?.indexOfFirst { it !is ScheduleTab.Fav }
        .let { if (it == null || it == -1) 0 else it }

    override fun onResume() {
        super.onResume()
        // Before setupPager has run the flag is false, so the first check is left to
        // onViewCreated.
        if (pagerSwitchedFavoriteTab && pager.currentItem == indexOfFav(pager)) moveAwayFromFavoritesIfEmpty()
    }

    private fun moveAwayFromFavoritesIfEmpty() {
        // Favorites are read on the IO dispatcher, and the pager is only touched after switching
        // back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val favSchedules = favoritesManager.getFavSchedules()
            withContext(Dispatchers.Main) {
                if (favSchedules.isEmpty()) pager.currentItem = indexOfFirstNotFav(pager)
            }
        }
    }

    private fun setupPager() {
        if (!pagerSwitchedFavoriteTab) {
            pagerSwitchedFavoriteTab = true
            moveAwayFromFavoritesIfEmpty()
        }
    }

    override fun bottomHeightSet(height: Int) {
        super.bottomHeightSet(height)
        // Only page fragments whose view already exists receive the new height; the others are
        // skipped.
        adapter?.fragments?.forEach { if (it.value.view != null) it.value.bottomHeightSet(height) }
    }

    override fun buildAdapter(): NavigationAdapter {
        // Elements are nullable so the list can hold a single null placeholder when the layout
        // yields no valid tab; e.g. schedule ["FOO"] gives [null].
        val list = ArrayList<ScheduleTab?>()
        (createTabs(Contents.get().network.layouts).takeIf { it.isNotEmpty() })
            ?.let { list.addAll(it) }
            ?: list.add(null)

        adapter = ModePagerAdapter(childFragmentManager, list, context)
        return adapter!!
    }

    private fun createTabs(layouts: AppNetwork.Layouts): List<ScheduleTab> {
        return mutableListOf<ScheduleTab>().apply {
            layouts.schedule.forEach { tab ->
                try {
                    add(ScheduleTab.fromString(tab))
                } catch (e: IllegalArgumentException) {
                    // An unknown name is logged and skipped so that one bad entry does not drop
                    // the rest, and the remaining names keep their configured order.
                    Timber.w(e)
                }
            }
        }.toList()
    }

    /**
     * Overridden as a no-op, so the base class sets no tab icons here.
     */
    override fun setUpTabIcons() = Unit

    companion object {

        const val TAB_CONTEXT = "tab_context"

        fun newInstance() = SchedulesTabFragment()
    }
}
