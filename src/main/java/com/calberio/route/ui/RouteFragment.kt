/*
 * Shows journey results as a ViewPager2 of ResultFragment pages, one per itinerary mode,
 * optionally topped by a TabLayout with mode icons and durations, plus a sticky actions bar, a
 * horizontal avoid-items strip and a hideable flextime bottom sheet. The view model drives
 * everything: registerUI observes its LiveData and one-shot events (tab state, tab times, avoid
 * items, flextime visibility and content, date options and pickers), while toolbar, menu and view
 * callbacks forward user input back to it. App bar collapse and flextime sheet slide are tracked
 * in appBarLayoutOffsetValue, appBarSize and flextimeSlide, which updateContainerMargins combines
 * to keep the sticky actions and flextime containers placed. A one-second delay after view
 * creation gates the journey-time buttons and then reports the current page to the view model.
 */
package com.calberio.route.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.core.util.CoreFragment
import com.calberio.core.util.views.ViewOutlineProvider
import com.calberio.feature.interop.route.RouteSelectedDate
import com.calberio.feature.interop.route.RouteStickyActions
import com.calberio.feature.interop.route.RouteStickyBindingVisibility
import com.calberio.feature.interop.route.RouteToolbarActions
import com.calberio.features.Settings
import com.calberio.features.route.SetAvoidDisruptionFlag
import com.calberio.features.route.SetRouteRefreshFlag
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.layouts.RouteTabs
import com.calberio.route.R
import com.calberio.route.data.journey.model.AvoidItem
import com.calberio.route.databinding.RouteFragmentBinding
import com.calberio.route.ui.multivia.MultiViaFragment
import com.calberio.route.ui.result.ResultFragment
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.displayHtmlText
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.getThemeColor
import com.`is`.android.sharedextensions.navigationBarInsets
import com.`is`.android.sharedextensions.toString
import com.ncapdevi.fragnav.ToolbarOptions

import kotlin.math.abs

import org.koin.androidx.viewmodel.ext.android.viewModel

import kotlinx.coroutines.launch

/**
 * Implements RouteToolbarActions so the toolbar custom view built in hasToolbar, which receives
 * this fragment, can call back into onFromClick, onViaClick, onDateClick and the other handlers
 * below.
 */
class RouteFragment : CoreFragment<RouteFragmentBinding, RouteViewModel>(), RouteToolbarActions {

    /**
     * Lazily resolved through Koin's viewModel delegate.
     */
    override val viewModel by viewModel<RouteViewModel>()

    /**
     * The title is null when no activity is attached; the custom view is handed this fragment
     * twice plus the view model's from, to and via texts, toolbar progress, date event and
     * selected date, so it both reflects and edits those values.
     */
    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(
        title = activity?.getString(com.calberio.core.R.string.feature_route),
        customViewScrollable = viewModel.toolbarViewProvider.isViewScrollable(),
        customView = viewModel.toolbarViewProvider.getView(
            this@RouteFragment,
            this@RouteFragment,
            viewModel.fromText,
            viewModel.toText,
            viewModel.viaItem,
            viewModel.toolbarProgress,
            viewModel.dateSelectedEvent,
            viewModel.selectedDate
        )
    )

    /**
     * Replaced by a new instance every time displayTab emits; the delayed callback in
     * onViewCreated and onRouteTabSelected check isInitialized before reading it.
     */
    private lateinit var adapter: ResultAdapter
    /**
     * Stays false until the 1000 ms delay in onViewCreated elapses; while false,
     * showJourneyTimeUpdateButtons emissions are dropped.
     */
    private var journeyTimeUpdateWaitDelayResolved = false
    /**
     * Created in setupFlextime; the displayFlextime observer and the close click zone change its
     * state through a null-safe call.
     */
    private var flextimeBottomSheet: BottomSheetBehavior<ConstraintLayout>? = null
    /**
     * The mediator that setupTabLayout attached last; it is detached before a new one is attached.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Created in onViewCreated and refilled by the avoidItems observer.
     */
    private var avoidItemsAdapter by autoClearedValue<AsyncListDifferDelegationAdapter<AvoidItem>>()
    /**
     * Tab positions index adapter.itineraryList, so tabs must stay in the same order as the pager
     * pages that TabLayoutMediator builds from that list.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // Reports the itinerary to the view model, then restyles the tab's icon in selected form
        // and paints the tab indicator with the same mode color.
        override fun onTabSelected(tab: TabLayout.Tab) {
            viewModel.onTabSelected(adapter.itineraryList[tab.position])
            tab.customView?.let {
                val mode = it.findViewById<ImageView>(R.id.icon)
                mode?.let { imageView ->
                    val modeIconAndColor = getItineraryIconAndColor(adapter.itineraryList[tab.position])
                    setIconAndColor(imageView, modeIconAndColor.second, true)
                    binding.tabLayout.setSelectedTabIndicatorColor(getCompatColor(modeIconAndColor.second))
                }
            }
        }

        // Restyles the icon in unselected form using the same mode color lookup; the indicator
        // color is left to the next selection.
        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView?.let {
                val mode = it.findViewById<ImageView>(R.id.icon)
                mode?.let { imageView ->
                    val modeIconAndColor = getItineraryIconAndColor(adapter.itineraryList[tab.position])
                    setIconAndColor(imageView, modeIconAndColor.second, false)
                }
            }
        }

        // Reselecting the current tab does nothing.
        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }
    /**
     * Fraction of app bar collapse from 0 to 1; for example a verticalOffset of -150 with a
     * totalScrollRange of 300 stores 0.5.
     */
    private var appBarLayoutOffsetValue = 0f // offset value (% of collapsing)
    /**
     * Last totalScrollRange seen by the offset listener, read by the flextime onSlide callback; it
     * stays 0 until the app bar first reports an offset change.
     */
    private var appBarSize = 0
    /**
     * Last slideOffset of the flextime sheet; multiplied by the flextime container height it gives
     * the sticky actions' bottom padding, so a 400 px sheet at 0.5 adds 200 px.
     */
    private var flextimeSlide = 0F

    override val botPaddingViews: List<View>
        get() = listOf(binding.viewPager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu is only enabled when a via option exists or route settings belong in
        // the menu; otherwise onCreateOptionsMenu and onPrepareOptionsMenu never run.
        setHasOptionsMenu(
            viewModel.hasAnyViaOption || viewModel.toolbarViewProvider.showRouteSettingsInOptionsMenu()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the container attaches the returned root.
        binding = RouteFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the toolbar view scrolls, the listener keeps the containers in step with the
        // collapse; otherwise margins are set once as if fully expanded (offset 0). The listener
        // is removed in onDestroyView.
        appBarLayout?.apply {
            if (viewModel.toolbarViewProvider.isViewScrollable()) {
                addOnOffsetChangedListener(appBarLayoutOffsetListener)
            } else {
                updateAllContainerMargins(this, 0f)
            }
        }

        // Leaves a 12 dp gap between adjacent result pages while swiping.
        val pageMargin = view.context.dp2px(12)
        binding.viewPager.setPageTransformer(MarginPageTransformer(pageMargin))

        // Ignore journey time changes during panel loading
        journeyTimeUpdateWaitDelayResolved = false
        // The field outlives the view, so it is reset just above; after one second it is set and,
        // if an adapter exists, the itinerary of the current page is handed to
        // manuallySelectCurrentTab. getOrNull skips the call when the list is empty or the index
        // is out of range.
        viewLifecyclePostDelayed(1000L) {
            journeyTimeUpdateWaitDelayResolved = true
            if (::adapter.isInitialized) {
                adapter.itineraryList
                    .getOrNull(binding.viewPager.currentItem)
                    ?.let { viewModel.manuallySelectCurrentTab(it) }
            }
        }

        // Avoid items scroll horizontally in a single row.
        binding.avoidRecycler.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)

        // Clips the sticky actions to an outline with 24 dp rounded corners.
        binding.stickyActionsContainer.apply {
            clipToOutline = true
            outlineProvider = ViewOutlineProvider.corneredBounds(dp2px(24))
        }

        // need to call .navigationBarInsets() on each root/draggable view
        binding.routeRootView.navigationBarInsets()

        // The view model answers with an errorButton event, which registerUI turns into the
        // journey options screen.
        binding.errorButton.setOnClickListener {
            viewModel.onErrorClick()
        }

        // Builds the hidden bottom sheet behavior that displayFlextime later expands or hides.
        setupFlextime(binding)

        // Each sticky action maps to one view model call; whether the refresh action is enabled is
        // decided by the view model.
        viewModel.routeStickyActionsViewProvider.addLayout(this, binding.stickyActionsContainer, { action ->
            when (action) {
                RouteStickyActions.REFRESH -> viewModel.onClickReload()
                RouteStickyActions.GO_LATER -> viewModel.onGoLaterClick()
                RouteStickyActions.ARRIVE_EARLIER -> viewModel.onArriveEarlierClick()
            }
        }, viewModel.isRefreshButtonEnabled)
        // Clicks dispatch on the avoid item subtype and pass its id; the adapter is kept in
        // avoidItemsAdapter so the avoidItems observer can push new lists.
        avoidAdapter(view.context) { avoidItem ->
            when (avoidItem) {
                is AvoidItem.AvoidLine -> viewModel.onClickAvoidLine(avoidItem.id)
                is AvoidItem.AvoidStop -> viewModel.onClickAvoidStop(avoidItem.id)
            }
        }.also {
            binding.avoidRecycler.adapter = it
            avoidItemsAdapter = it
        }

        // need to call .navigationBarInsets() on each root/draggable view
        binding.flextimeContainerRoot.navigationBarInsets()
    }

    /**
     * The binding parameter shadows the property and the lambda parameter shadows the
     * flextimeBottomSheet field, hence the this@RouteFragment qualifiers; both bindings are the
     * same object at the single call site.
     */
    private fun setupFlextime(binding: RouteFragmentBinding) {
        this@RouteFragment.binding.flextimeContainer.let { flextimeBottomSheet ->
            this@RouteFragment.flextimeBottomSheet = BottomSheetBehavior.from(flextimeBottomSheet).apply {
                // A peek height of 0 means collapsed and hidden both show nothing, so the sheet is
                // only visible once expanded.
                isDraggable = true
                isHideable = true
                this.peekHeight = 0
                state = BottomSheetBehavior.STATE_HIDDEN
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    // Collapsed is reported as hidden by the user and hidden as flextimeHidden;
                    // dragging, settling and expanded states are ignored.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_COLLAPSED -> viewModel.flextimeHiddenByUser()
                            BottomSheetBehavior.STATE_HIDDEN -> viewModel.flextimeHidden()
                        }
                    }

                    // Stores the slide and recomputes only the sticky actions margins, pushing
                    // them up by the visible part of the sheet; for example a 300 px sheet at
                    // slide 1 gives 300 px of bottom padding.
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // The fragment view may already be destroyed while the animation is still running
                        if (this@RouteFragment.view == null) return
                        flextimeSlide = slideOffset
                        updateContainerMargins(
                            view = this@RouteFragment.binding.stickyActionsContainer,
                            appBarSize = appBarSize,
                            appBarScrollPercent = appBarLayoutOffsetValue,
                            bottomPadding = (this@RouteFragment.binding.flextimeContainer.height * flextimeSlide).toInt()
                        )
                    }
                })
            }
        }

        // Tells the view model first, then hides the sheet; the resulting STATE_HIDDEN also
        // reaches onStateChanged, which reports flextimeHidden as well.
        binding.flextimeCloseClickZone.isEnabled = true
        binding.flextimeCloseClickZone.setOnClickListener {
            viewModel.flextimeHidden()
            flextimeBottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onResume() {
        super.onResume()
        // Takes into the view model what other screens (the roadmap) asked for, then lets it decide
        // on each resume whether results must be reloaded.
        if (SetRouteRefreshFlag.consume()) viewModel.setRefreshFlag(true)
        if (SetAvoidDisruptionFlag.consume()) viewModel.setAvoidDisruptionFlag(true)
        viewModel.refreshIfNeeded()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.route_menu, menu)
    }

    /**
     * Runs whenever the menu is prepared; it tints the more icon with the theme's toolbar
     * foreground color and gives route settings a custom action view that opens journey options
     * when clicked.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.more)?.also { moreMenuItem ->
            moreMenuItem.icon?.setTint(requireContext().getThemeColor(com.calberio.design.R.attr.toolbarForegroundColor))
        }
        menu.findItem(R.id.route_settings)?.also { menuItem ->
            menuItem.isVisible = viewModel.toolbarViewProvider.showRouteSettingsInOptionsMenu()
            menuItem.actionView = LayoutInflater.from(requireContext())
                .inflate(R.layout.route_settings_menu_item, null).rootView
                .apply { setOnClickListener { displayJourneyOptions() } }
        }
        // The more item's visibility follows viaList for as long as the view lifecycle is active.
        viewModel.viaList.observe(viewLifecycleOwner) {
            menu.findItem(R.id.more)?.apply {
                // Shown only when via options exist and either no via is set or multi-via with
                // duration is allowed; for example one via with hasMultiViaWithDurationOption
                // false hides it.
                isVisible = (it.orEmpty().isEmpty() || viewModel.hasMultiViaWithDurationOption) && viewModel.hasAnyViaOption
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Opens a one-item sheet whose title and action both switch on whether a via already
            // exists: update the existing steps or add a first one.
            R.id.more -> {
                BottomSheetMenu.show(requireActivity(), listOf(
                    BottomSheetMenuItem(
                        title = if (viewModel.hasAtLeastOneVia())
                            R.string.route_update_via_steps
                        else
                            R.string.route_add_via_step,
                        interaction = if (viewModel.hasAtLeastOneVia())
                            this::onUpdateViaClicked
                        else
                            this::onAddViaClicked
                    )
                ))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the offset listener so the app bar no longer calls into this fragment's
        // destroyed binding.
        appBarLayout?.removeOnOffsetChangedListener(appBarLayoutOffsetListener)
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it stops with the view and is registered
     * again when the view is rebuilt.
     */
    override fun RouteViewModel.registerUI() {
        dateOptions.observeEvent(viewLifecycleOwner) { options ->
            BottomSheetMenu.show(requireActivity(), options)
        }
        // Maps the request's date type to the picker's type and opens routeTimePicker with the
        // current date and maximum date; the picker's chosen type wins over the original, and NOW
        // drops the date while DEPARTURE and ARRIVAL wrap it.
        showDateTimePicker.observeEvent(viewLifecycleOwner) { routeDate ->
            lifecycleScope.launch {
                val type = when (routeDate.type) {
                    is JourneyRequest.RouteDateType.ArrivalBy -> RouteSelectedDate.RouteSelectedDateType.ARRIVAL
                    is JourneyRequest.RouteDateType.DepartureAt -> RouteSelectedDate.RouteSelectedDateType.DEPARTURE
                    JourneyRequest.RouteDateType.Now -> RouteSelectedDate.RouteSelectedDateType.NOW
                }
                routeTimePicker(
                    this@RouteFragment,
                    (routeDate.type as JourneyRequest.RouteDateType.Timed).date,
                    type,
                    routeDate.maximumDate
                ) { date, selectedType ->
                    this@RouteFragment.viewModel.onDateTimeSet(
                        when (selectedType ?: type) {
                            RouteSelectedDate.RouteSelectedDateType.NOW -> JourneyRequest.RouteDateType.Now
                            RouteSelectedDate.RouteSelectedDateType.DEPARTURE -> JourneyRequest.RouteDateType.DepartureAt(
                                date
                            )
                            RouteSelectedDate.RouteSelectedDateType.ARRIVAL -> JourneyRequest.RouteDateType.ArrivalBy(date)
                        }
                    )
                }
            }
        }
        // Every emission builds a new adapter; the offscreen limit equals the itinerary count so
        // all result pages stay alive (4 itineraries keep 4 neighbours), and an empty list falls
        // back to the default limit.
        displayTab.observe(viewLifecycleOwner) { tabState ->
            val (displayTabs, itineraryList) = tabState
            adapter =
                ResultAdapter(this@RouteFragment, itineraryList)
            binding.viewPager.adapter = adapter
            binding.viewPager.offscreenPageLimit =
                if (itineraryList.isNotEmpty()) itineraryList.size else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            if (displayTabs) {
                setupTabLayout(binding.tabLayout)
            } else {
                binding.tabLayoutGroup.visibility = View.GONE
            }
        }
        // Each event carries an itinerary and its duration text for that itinerary's tab.
        tabTime.observeEvent(viewLifecycleOwner) { pair ->
            updateTabText(pair.first, pair.second)
        }
        // Values arriving before the one-second delay has elapsed are discarded, not replayed
        // later.
        showJourneyTimeUpdateButtons.observe(viewLifecycleOwner) { visibility ->
            if (!journeyTimeUpdateWaitDelayResolved) return@observe

            viewModel.routeStickyActionsViewProvider.updateVisibility(
                binding.stickyActionsContainer,
                RouteStickyBindingVisibility(
                    leaveLaterVisible = visibility.isLeaveLaterVisible,
                    arriveEarlierVisible = visibility.isArriveEarlierVisible
                )
            )
        }
        errorButton.observeEvent(viewLifecycleOwner) {
            displayJourneyOptions()
        }
        // The avoid strip is shown only when there is at least one item.
        avoidItems.observe(viewLifecycleOwner) { items ->
            binding.avoidGroup.isVisible = items.isNotEmpty()
            avoidItemsAdapter.setItems(items)
        }

        // true expands the sheet and false hides it; the collapsed state is never requested here.
        displayFlextime.observe(viewLifecycleOwner) { isFlexTimeDisplayed ->
            flextimeBottomSheet?.state = when (isFlexTimeDisplayed) {
                true -> BottomSheetBehavior.STATE_EXPANDED
                false -> BottomSheetBehavior.STATE_HIDDEN
            }
        }

        // The suggested time is formatted as HH:mm and, with the saved minutes, filled into the
        // string resource, which is rendered as HTML.
        flextimeContent.observe(viewLifecycleOwner) { flextimeStats ->
            binding.flextimeContent.displayHtmlText(getString(R.string.flextime_content, flextimeStats.suggestedTime.toString("HH:mm"), flextimeStats.savedTimesInMins))
        }
    }

    /**
     * Stops early when no itinerary exists, leaving the error view shown instead.
     */
    private fun setupTabLayout(tabLayout: TabLayout) {
        if (hideTabsIfItineraryListIsEmpty()) return

        // Needs the measured width, so it runs posted: with more than five tabs each side gets
        // half a tab width, for example 1000 px gives 200 px tabs and 100 px padding; otherwise
        // none. The top always gets 18 dp.
        viewLifecyclePost(tabLayout) {
            // padding to center the tabs when there are more tabs than fit on screen
            val tabPadding = if (tabLayout.tabCount > DEFAULT_NUMBER_OF_TABS) {
                (tabLayout.width / DEFAULT_NUMBER_OF_TABS) / 2
            } else {
                0
            }

            tabLayout.setPadding(tabPadding, dp2px(18), tabPadding, 0)
        }

        // Sizes each tab's custom view to one fifth of the layout width; assigning layoutParams
        // back to the view makes it take the new width.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(tabLayout, binding.viewPager) { tab, _ ->
            viewLifecyclePost(tabLayout) {
                val tabWidth = tabLayout.width / DEFAULT_NUMBER_OF_TABS
                // forces tabs to take the same space
                tab.customView?.layoutParams?.width = tabWidth
                tab.customView?.layoutParams = tab.customView?.layoutParams
            }
        }.apply { attach() }
        // Custom views are set after attach, because attaching the mediator creates the tabs they
        // replace.
        setupCustomViews(tabLayout)

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * With an empty list the error group is shown and the tab group hidden, and true tells the
     * caller to skip tab setup.
     */
    private fun hideTabsIfItineraryListIsEmpty(): Boolean {
        // Don't display tabs if no itinerary has been found or error occurred
        val itineraryListIsEmpty = adapter.itineraryList.isEmpty()
        binding.errorGroupView.isVisible = itineraryListIsEmpty
        binding.tabLayoutGroup.isVisible = itineraryListIsEmpty.not()
        return itineraryListIsEmpty
    }

    /**
     * Sets a custom view holding both an icon and a text on each [TabLayout.Tab]
     */
    private fun setupCustomViews(tabLayout: TabLayout) {
        // Each tab gets the icon and duration view that the adapter builds for the same position.
        for (index in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(index)?.customView = adapter.getView(index)
        }
    }

    /**
     * Selected: the icon drawable gets the route_tab_layout_mode_unselected_tint list and the
     * background gets the mode color. Unselected: the icon gets the
     * route_tab_layout_mode_unselected list and the background tint is cleared.
     */
    private fun setIconAndColor(image: ImageView, colorRes: Int, selectedState: Boolean) {
        val unselectedColor = image.context.getCompatColorList(
            R.color.route_tab_layout_mode_unselected_tint
        )
        val unselectedBackground = image.context.getCompatColorList(
            R.color.route_tab_layout_mode_unselected
        )
        val colorBackgroundState = image.context.getCompatColorList(colorRes)

        if (selectedState) {
            DrawableCompat.setTintList(image.drawable, unselectedColor)
            DrawableCompat.setTintList(image.background, colorBackgroundState)
        } else {
            DrawableCompat.setTintList(image.drawable, unselectedBackground)
            DrawableCompat.setTintList(image.background, null)
        }
    }

    /**
     * Converts the offset into a collapse fraction, for example -120 over a range of 240 gives
     * 0.5; progress goes to the view model on every call, but margins are recomputed only when the
     * fraction changes.
     */
    private val appBarLayoutOffsetListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val appBarLayoutOffset =
                abs(verticalOffset.toFloat()) / appBarLayout.totalScrollRange
            viewModel.setToolbarProgress(appBarLayoutOffset)
            if (appBarLayoutOffset != appBarLayoutOffsetValue) {
                appBarLayoutOffsetValue = appBarLayoutOffset
                appBarSize = appBarLayout.totalScrollRange
                // Update the layout size of the container to have it updating in real time during scroll.
                updateAllContainerMargins(appBarLayout, appBarLayoutOffset)
            }
        }

    /**
     * The sticky actions also carry the flextime sheet's current padding; the flextime root only
     * follows the app bar.
     */
    private fun updateAllContainerMargins(appBarLayout: AppBarLayout, appBarLayoutOffset: Float) {
        updateContainerMargins(
            view = binding.stickyActionsContainer,
            appBarSize = appBarLayout.totalScrollRange,
            appBarScrollPercent = appBarLayoutOffset,
            bottomPadding = (binding.flextimeContainer.height * flextimeSlide).toInt()
        )
        updateContainerMargins(
            view = binding.flextimeContainerRoot,
            appBarSize = appBarLayout.totalScrollRange,
            appBarScrollPercent = appBarLayoutOffset,
        )
    }

    /**
     * Tracks the options event, then opens the settings screen; updateSettings runs only after
     * changeSettings returns inside the same coroutine.
     */
    private fun displayJourneyOptions() {
        viewModel.tagManager.track(Events.TRIP_OPTIONS.value) {
            mixpanel { }
            batch { }
        }
        lifecycleScope.launch {
            Settings.changeSettings(findNavController())
            viewModel.updateSettings()
        }
    }

    /**
     * Add internal spacing according to the specified appBar values and return the view
     *
     * @param view            for example BottomSheet container
     * @param appBarSize           for example appBar size in pixels during expanded state
     * @param appBarScrollPercent for example percentage of the collapsing scroll
     * @param bottomPadding           for example Bottom sheet shown times initialHeight
     * @return the view
     */
    private fun updateContainerMargins(
        view: View,
        appBarSize: Int,
        appBarScrollPercent: Float,
        bottomPadding: Int = 0
    ): View {
        // Up to 40% collapse the margin equals bottomPadding; above that it falls linearly, for
        // example bottomPadding 100, height 200 and 0.7 give 100 - 300 * 0.6 = -80 px.
        val bottomMargin = when {
            appBarScrollPercent > 0.4f -> bottomPadding -
                ((bottomPadding + view.height) * (2 * (appBarScrollPercent - 0.4f))).toInt()
            else -> bottomPadding
        }
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Keeps the other margins and adds the full app bar size, so the example above ends with
        // -80 + 300 = 220 px when appBarSize is 300.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin + appBarSize)
        // Shifts the view down by the collapsed part of the app bar, 0.7 * 300 = 210 px in that
        // example.
        view.translationY = appBarScrollPercent * appBarSize
        // Assigning the params back makes the view apply the new margin.
        view.layoutParams = params
        return view
    }

    private fun onAddViaClicked() {
        // Returns without acting when the fragment is detached; otherwise the view model runs the
        // add-via flow with the activity and this fragment.
        val activity = activity ?: return
        lifecycleScope.launch {
            viewModel.addViaClicked(activity, this@RouteFragment)
        }
    }

    private fun onUpdateViaClicked() {
        // Opens the multi-via editor and tells it whether via steps may carry a duration.
        findNavController().navigate(
            MultiViaFragment(),
            bundleOf("INTENT_VIA_WITH_DURATION" to viewModel.hasMultiViaWithDurationOption)
        )
    }

    private fun updateTabText(mode: RouteTabs.Itinerary, durationText: String?) {
        // indexOf gives -1 for an itinerary missing from the list, and getTabAt returns null for
        // it, so nothing is updated.
        binding.tabLayout.getTabAt(adapter.itineraryList.indexOf(mode))?.let { tab ->
            tab.customView?.findViewById<AppCompatTextView>(R.id.value)?.let { textView ->
                tab.customView?.findViewById<ViewGroup>(R.id.tabRoot)?.let { rootView ->
                    updateTabView(rootView, textView, durationText)
                }
            }
        }
    }

    /**
     * Returns an icon and color resource pair; RIDEHAILING and VTC share both, and ALL uses a star
     * with the walk color. When route_tab_use_mode_tint is false, every mode keeps its icon but
     * gets the single selected tint color.
     */
    private fun getItineraryIconAndColor(itinerary: RouteTabs.Itinerary): Pair<Int, Int> {
        return when (itinerary) {
            RouteTabs.Itinerary.TRANSPORT -> com.calberio.core.R.drawable.ic_mode_public_transport to com.calberio.design.R.color.mode_public_transport
            RouteTabs.Itinerary.WALK -> com.calberio.core.R.drawable.ic_mode_walk to com.calberio.design.R.color.mode_walk_route_tabs
            RouteTabs.Itinerary.CAR -> com.calberio.core.R.drawable.ic_mode_car to com.calberio.design.R.color.mode_car
            RouteTabs.Itinerary.PRIVATETAXI -> com.calberio.core.R.drawable.ic_mode_taxi to com.calberio.design.R.color.mode_taxi
            RouteTabs.Itinerary.RIDEHAILING -> com.calberio.core.R.drawable.ic_mode_vtc to com.calberio.design.R.color.mode_vtc
            RouteTabs.Itinerary.BIKE -> com.calberio.core.R.drawable.ic_mode_kickscooter_bike to com.calberio.design.R.color.mode_bike
            RouteTabs.Itinerary.SCOOTER -> com.calberio.core.R.drawable.ic_mode_scooter to com.calberio.design.R.color.mode_scooter
            RouteTabs.Itinerary.VTC -> com.calberio.core.R.drawable.ic_mode_vtc to com.calberio.design.R.color.mode_vtc
            RouteTabs.Itinerary.RIDESHARING -> com.calberio.core.R.drawable.ic_mode_ridesharing to com.calberio.design.R.color.mode_ridesharing
            RouteTabs.Itinerary.ALL -> com.calberio.core.R.drawable.ic_star_border_black_24dp to com.calberio.design.R.color.mode_walk
        }.run {
            if (!requireContext().resources.getBoolean(R.bool.route_tab_use_mode_tint)) {
                first to R.color.route_tab_layout_mode_selected_tint
            } else {
                first to second
            }
        }
    }

    fun updateTabView(rootView: ViewGroup, textView: AppCompatTextView, durationText: String?) {
        // Animates the text's appearance over 250 ms, with all changes running together and
        // frame_container's children excluded from the transition.
        TransitionManager.beginDelayedTransition(
            rootView,
            AutoTransition().apply {
                duration = 250
                ordering = TransitionSet.ORDERING_TOGETHER
                excludeChildren(com.ncapdevi.fragnav.R.id.frame_container, true)
            }
        )

        // Display of route tab durations is driven by a boolean resource
        val durationDisplayed = requireContext().resources.getBoolean(R.bool.route_display_tab_duration)

        // Hidden when there is no text or the resource turns durations off; otherwise shown with
        // the given text.
        if (durationText.isNullOrEmpty() || !durationDisplayed) {
            textView.isVisible = false
        } else {
            textView.isVisible = true
            textView.text = durationText
        }
    }

    /**
     * Selecting the tab fires tabSelectedListener, which reports the itinerary to the view model;
     * before any adapter exists the call is ignored.
     */
    fun onRouteTabSelected(itinerary: RouteTabs.Itinerary) {
        if (::adapter.isInitialized) {
            binding.tabLayout.getTabAt(adapter.itineraryList.indexOf(itinerary))?.select()
        }
    }

    override fun onFromClick() {
        // Returns without tracking when the fragment is detached; the view model receives itself
        // and the activity to run the origin picker.
        val activity = activity ?: return
        viewModel.tagManager.track(Events.RI_FROM.value) {
            mixpanel { }
            batch { }
        }
        lifecycleScope.launch {
            viewModel.fromClicked(viewModel, activity)
        }
    }

    override fun onViaClick() {
        viewModel.tagManager.track {
            mixpanel(Events.RI_VIA.value)
        }
        // The editor opens only with more than one via; with zero or one, the add-via flow runs
        // instead.
        if (viewModel.hasMoreThanOneVia()) {
            onUpdateViaClicked()
        } else {
            onAddViaClicked()
        }
    }

    override fun onToClick() {
        // Same flow as onFromClick, for the destination.
        val activity = activity ?: return
        viewModel.tagManager.track(Events.RI_TO.value) {
            mixpanel { }
            batch { }
        }
        lifecycleScope.launch {
            viewModel.toClicked(viewModel, activity)
        }
    }

    override fun onOptionsClick() {
        displayJourneyOptions()
    }

    override fun onDateClick() {
        // Date options come back through the dateOptions event observed in registerUI.
        viewModel.onClickDateOptions(requireContext())
    }

    override fun onReloadClick() {
        viewModel.onClickReload()
    }

    override fun swapFromTo(view: View?) {
        // The swap itself is left to the view model, which receives the clicked view.
        viewModel.swapFromTo(view)
    }

    override fun removeVia(index: Int) {
        viewModel.removeVia(index)
    }

    override fun changeDate(date: RouteSelectedDate) {
        viewModel.setNewDate(date)
    }

    /**
     * One ResultFragment page per itinerary; as an inner class it reads the fragment's binding,
     * view model and color helpers.
     */
    inner class ResultAdapter(
        fragment: Fragment,
        var itineraryList: List<RouteTabs.Itinerary>,
    ) : FragmentStateAdapter(fragment) {

        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Reporting every id as present means FragmentStateAdapter never drops saved page
         * fragments as stale.
         */
        override fun containsItem(itemId: Long): Boolean {
            // every item id is considered as present
            return true
        }

        override fun getItemCount() = itineraryList.size

        override fun createFragment(position: Int): Fragment {
            return ResultFragment.newInstance(itineraryList[position])
        }

        /**
         * Ids come from the enum's hashCode, so the same itinerary keeps its id across the new
         * adapters displayTab creates.
         */
        override fun getItemId(position: Int): Long {
            return itineraryList[position].hashCode().toLong()
        }

        /**
         * Return the correct view according to item selection
         *
         * @return the correct view
         */
        fun getView(position: Int): View {
            // Inflated with the tab layout's parameters but not attached; the icon gets its mode
            // image, a spoken label, and selected styling plus the indicator color only when its
            // position is the currently selected tab.
            val view = layoutInflater.inflate(
                R.layout.route_tab_layout,
                binding.tabLayout,
                false
            )

            val modeIconAndColor = getItineraryIconAndColor(
                itinerary = itineraryList[position]
            )
            view.findViewById<ImageView>(R.id.icon).also { imageView ->
                imageView.setImageResource(modeIconAndColor.first)
                imageView.contentDescription = itineraryList[position].toString(view.resources)

                if (position == binding.tabLayout.selectedTabPosition) {
                    setIconAndColor(imageView, modeIconAndColor.second, true)
                    binding.tabLayout.setSelectedTabIndicatorColor(getCompatColor(modeIconAndColor.second))
                } else {
                    setIconAndColor(imageView, modeIconAndColor.second, false)
                }
            }

            // The initial duration comes from the view model's tabTimes map; later changes arrive
            // through the tabTime event.
            view.findViewById<AppCompatTextView>(R.id.value)?.let { text ->
                view.findViewById<ViewGroup>(R.id.tabRoot)?.let { rootView ->
                    updateTabView(rootView, text, viewModel.tabTimes[itineraryList[position]])
                }
            }
            return view
        }

        /**
         * Gives the spoken label for a mode; ALL has no label and yields an empty string.
         */
        fun RouteTabs.Itinerary.toString(resource: Resources): String {
            val resId = when (this) {
                RouteTabs.Itinerary.TRANSPORT -> com.calberio.core.R.string.public_transport
                RouteTabs.Itinerary.WALK -> com.calberio.core.R.string.mode_walk
                RouteTabs.Itinerary.BIKE -> com.calberio.core.R.string.mode_bike
                RouteTabs.Itinerary.CAR -> com.calberio.core.R.string.mode_car
                RouteTabs.Itinerary.PRIVATETAXI -> com.calberio.core.R.string.mode_taxi
                RouteTabs.Itinerary.RIDEHAILING -> com.calberio.core.R.string.service_ride_hailing
                RouteTabs.Itinerary.SCOOTER -> com.calberio.core.R.string.mode_scooter
                RouteTabs.Itinerary.VTC -> com.calberio.core.R.string.mode_vtc
                RouteTabs.Itinerary.RIDESHARING -> com.calberio.core.R.string.ridesharing
                RouteTabs.Itinerary.ALL -> null
            } ?: return ""
            return resource.getString(resId)
        }
    }

    companion object {
        const val JOURNEY_TIME_UPDATED_ANIMATION_DURATION = 200L
        /**
         * Tabs are sized to a fifth of the layout width; more than five tabs also triggers the
         * centering padding in setupTabLayout.
         */
        private const val DEFAULT_NUMBER_OF_TABS = 5
    }
}
