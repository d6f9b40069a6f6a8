/*
 * The detail of one line, as tabs over a pager: its stop points by direction, its timetables (the
 * departures between two of its stations, from the stop area the caller gives) and its traffic
 * (current or future disruptions). showFragment opens it from the boards, the lines
 * list and the favourite line rows on the tab that the caller names (0 stops, 2 traffic), the
 * traffic tab showing the period the caller was looking at. The line travels in the arguments;
 * the toolbar shows its short and long names.
 */
package com.`is`.android.views.schedules.stops

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calberio.core.ui.generic.GenericErrorFragment
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.linedisruptionsv2.LineDisruptionsV2Fragment
import com.`is`.android.views.schedules.station.SchedulesStationsSelectionFragment
import com.ncapdevi.fragnav.ToolbarOptions
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.calberio.features.Authentication
import com.calberio.features.navigateToFeatureFragment
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.observeEvent
import com.`is`.android.views.disruptions.FavoriteLineDisruptionLayout
import com.`is`.android.views.disruptions.FavoriteLineDisruptionViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class LineDetailTabFragment : ViewPagerTabFragment() {

    /**
     * The line is read and cast afresh on each access rather than cached. Without arguments, or
     * without a line under ARG_LINE, this throws; showFragment always writes it.
     */
    private val line: Line get() = requireArguments().getSerializable(ARG_LINE) as Line

    private val favoriteViewModel: FavoriteLineDisruptionViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain R.id.line_detail_favorite, which onViewCreated looks up.
        setLayout(R.layout.line_detail_tab_fragment)
    }

    /**
     * listOfNotNull drops a missing name. A short name "12" alone gives "12"; with a long name
     * "Airport" it gives "12 - Airport".
     */
    override fun hasToolbar(): ToolbarOptions =
        ToolbarOptions(title = listOfNotNull(line.sname, line.lname).joinToString(" - "))

    override fun buildAdapter(): NavigationAdapter = object : NavigationAdapter(childFragmentManager) {
        override fun getCount(): Int = TABS.size

        // Page order is the order of TABS: 0 stops, 1 timetables, 2 traffic.
        override fun getPageTitle(position: Int): CharSequence = getString(TABS[position])

        // Pages are chosen by string resource id, not by position, so reordering TABS moves pages
        // without touching these branches. The else branch is reached only by an id in TABS that
        // no branch matches.
        override fun getItem(position: Int): Fragment = when (TABS[position]) {
            R.string.line_detail_tab_stops -> LineStopPointsDirectionFragment.newInstance(line)
            // lookAtFilterButton falls back to true if ARG_CURRENT is absent. navigationType may
            // be null.
            R.string.line_detail_tab_disruptions -> LineDisruptionsV2Fragment.newInstance(
                currentLine = line,
                lookAtFilterButton = requireArguments().getBoolean(ARG_CURRENT, true),
                minimalistBackButton = false,
                disruptions = null,
                navigationType = requireArguments().getString(ARG_NAVIGATION_TYPE),
                isFromGenericDisruptionsFragment = false,
                lineSegments = null,
                serviceType = null,
                origin = null,
            )
            // The stop area is null when the caller gave none.
            R.string.line_detail_tab_timetables -> SchedulesStationsSelectionFragment.newInstance(
                line,
                requireArguments().getParcelable<StopArea>(ARG_STOP_AREA)
            )
            else -> GenericErrorFragment.newInstance("${getString(TABS[position])} : Not found")
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab is set only on first creation; after recreation the pager keeps its own page.
        // coerceIn clamps the index to the tabs, so 5 becomes 2 and -1 becomes 0.
        if (savedInstanceState == null) pager.currentItem = requireArguments().getInt(ARG_TAB).coerceIn(0, TABS.size - 1)
        val favorite = view.findViewById<FavoriteLineDisruptionLayout>(R.id.line_detail_favorite)
        favorite.activity = requireActivity()
        // The view is bound first with no favourite id, so it is usable before the favourites
        // load. The observer below rebinds it once they arrive.
        favorite.bind(line, null, favoriteViewModel)
        favoriteViewModel.favoriteLines.observe(viewLifecycleOwner) { lines ->
            if (lines?.status == Status.SUCCESS) {
                // The id passed is the one from the favourite whose id equals the line's. When
                // none matches, null is passed, as in the first bind.
                favorite.bind(line, lines.data.orEmpty().firstOrNull { it.id == line.id }?.favoriteId, favoriteViewModel)
            }
        }
        // The view is disabled while a toggle runs. A null value counts as not running.
        favoriteViewModel.favoriteTogglingInProgress.observe(viewLifecycleOwner) { favorite.isEnabled = it != true }
        favoriteViewModel.displayDialog.observe(viewLifecycleOwner) { dialog ->
            AlertDialog.Builder(requireContext()).setTitle(dialog.title).setMessage(dialog.message)
                .setPositiveButton(android.R.string.ok, null).show()
        }
        favoriteViewModel.displayToast.observe(viewLifecycleOwner) { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
        // After an add or a removal the favourites are fetched again. The result reaches the
        // favoriteLines observer, which rebinds with the new id.
        favoriteViewModel.favoriteLineAdded.observeEvent(viewLifecycleOwner) { favoriteViewModel.refreshFavoriteLines() }
        favoriteViewModel.favoriteLineRemoved.observeEvent(viewLifecycleOwner) { favoriteViewModel.refreshFavoriteLines() }
        favoriteViewModel.requireLogin.observeEvent(viewLifecycleOwner) {
            findNavController().navigateToFeatureFragment(Authentication.MAIN_FRAGMENT)
        }
        // This initial fetch comes after every observer is registered, so its result is not
        // missed.
        favoriteViewModel.refreshFavoriteLines()
    }

    companion object {
        private const val ARG_LINE = "line"
        private const val ARG_STOP_AREA = "stopArea"
        private const val ARG_TAB = "tab"
        private const val ARG_CURRENT = "isCurrent"
        private const val ARG_NAVIGATION_TYPE = "navigationType"
        /**
         * ARG_TAB indexes into this list. Changing its order changes what each tab index passed to
         * showFragment opens.
         */
        private val TABS = listOf(R.string.line_detail_tab_stops, R.string.line_detail_tab_timetables, R.string.line_detail_tab_disruptions)

        /** Opens the line's detail on tab [tabIndex] (the first when null). */
        @JvmStatic
        @JvmOverloads
        fun showFragment(
            activity: MainCalbeRio?,
            line: Line,
            stopArea: StopArea?,
            tabIndex: Int?,
            isCurrent: Boolean,
            navigationType: String? = null,
        ) {
            // With no activity, nothing is opened.
            activity ?: return
            activity.navController.navigate(LineDetailTabFragment().apply {
                // A null tabIndex is stored as 0, the stops tab.
                arguments = bundleOf(
                    ARG_LINE to line,
                    ARG_STOP_AREA to stopArea,
                    ARG_TAB to (tabIndex ?: 0),
                    ARG_CURRENT to isCurrent,
                    ARG_NAVIGATION_TYPE to navigationType,
                )
            })
        }
    }
}
