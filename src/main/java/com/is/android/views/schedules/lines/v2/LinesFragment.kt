/*
 * Shows the schedules list of transit lines in a RecyclerView and routes user actions from it.
 * onCreate builds a LinesPresenter and attaches the fragment as its ILinesView. The presenter then
 * pushes state back through showLines, showLoading, showEmptySearch, showEmptySearchResults and
 * showError, and each of these swaps the LinesAdapter's items. Search text goes to one of two
 * places, chosen by a boolean resource: the adapter's own filter when the toolbar search view is
 * used, or the presenter's filter when the in-list search view is used. Line taps go through a
 * click listener built in the companion, which records history, tracks the event and navigates to
 * a detail screen. The presenter must exist, which it does from onCreate on, before any view or
 * search callback uses it.
 */
package com.`is`.android.views.schedules.lines.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.calberio.core.R
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdk.tools.KeyboardTools
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.calberio.sdk.tools.setBottomScrollingInsets
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.databinding.SchedulesLinesFragmentBinding
import com.`is`.android.domain.network.location.Locality
import com.`is`.android.domain.network.location.line.recent.RecentLinesManager
import com.`is`.android.domain.qrcode.QRCodeManager
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.isViewStarted
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.behaviour.SearchableFragmentBehaviour
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.MenuClickListener
import com.`is`.android.views.schedules.base.RecentItemsManager
import com.`is`.android.views.schedules.base.RecentMenuInteractionListener
import com.`is`.android.views.schedules.base.ScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleEmptySearchDelegate
import com.`is`.android.views.schedules.base.ScheduleErrorDelegate
import com.`is`.android.views.schedules.base.ScheduleLoadingDelegate
import com.`is`.android.views.schedules.base.ScheduleSearchDelegate
import com.`is`.android.views.schedules.base.ScheduleTitleSectionDelegate
import com.`is`.android.views.schedules.base.SchedulesErrorClickListener
import com.`is`.android.views.schedules.base.SchedulesItemClickReceiver
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.`is`.android.views.schedules.toddetail.TodDetailFragment
import com.ncapdevi.fragnav.NavigationFragment

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements several listener interfaces itself, so the adapter delegates, error rows and search
 * views can all call back into it. The constructor takes no arguments, and all configuration comes
 * from the arguments bundle.
 */
class LinesFragment() :
    NavigationFragment(),
    SearchView.OnQueryTextListener,
    ILinesView,
    SearchView.OnCloseListener,
    SchedulesItemClickReceiver,
    RecentMenuInteractionListener,
    SchedulesErrorClickListener {

    companion object {
        /**
         * When this key is present in the arguments, onViewCreated loads the lines of that
         * locality instead of applying the mode filter or the default init.
         */
        const val LOCALITY_ID = "locality_id"
        private const val PREVIOUS_SEARCH = "previous_search"
        /**
         * Read in onCreate with a default of true. When it is false, both options-menu callbacks
         * return early and the previous query is not saved.
         */
        const val SEARCH_MODE_ENABLED = "search_mode_enabled"
        /**
         * Only newInstance writes this key, and only the lazy modes property reads it.
         */
        private const val INTENT_LINE_MODES = "intent_line_modes"

        /**
         * Builds the click listener used by LinesDelegate rows. It resolves the tapped row's Line
         * through fromView and only logs when the line or its id is null, for example when
         * getItemForItemView returns null because the view is not started.
         */
        fun getLineClickListener(fragmentActivity: MainCalbeRio, fromView: SchedulesItemClickReceiver) =
            View.OnClickListener {
                val line = fromView.getLineFromAdapter(it)

                if (line?.id != null) {
                    // Bus lines are also written to the bus line history in RecentLinesManager,
                    // which is what recentLines later returns.
                    if (Modes.fromEnum(line.mode) == Modes.BUS) {
                        RecentLinesManager(it.context).addBusLineHistory(line)
                        KeyboardTools.hideKeyboard(fragmentActivity)
                    }

                    line.trackLineMode(fragmentActivity.viewModel.sdkTagManager)
                    KeyboardTools.hideKeyboard(fragmentActivity)

                    // Every line that has an id, whatever its mode, is also added to the shared
                    // RecentItemsManager list.
                    RecentItemsManager
                        .getInstance(it.context)
                        .add(line)
                    // TOD lines open TodDetailFragment through the activity's nav controller and
                    // pass only the id. All other modes open the tabbed line detail with the full
                    // Line.
                    if (Modes.fromEnum(line.mode) == Modes.TOD) fragmentActivity.navController.navigate(TodDetailFragment.newInstance(line.id))
                    else LineDetailTabFragment.showFragment(fragmentActivity, line, null, 0, true, null)
                } else {
                    Timber.i("onListItemClicked: line or lineId null!")
                }
            }

        /**
         * Sends one SCHEDULES_LINE event with the line's sname and mode as extras. The same extras
         * lambda is reused so that the mixpanel and batch targets receive identical values.
         */
        private fun Line.trackLineMode(sdkTagManager: SDKTagManager) {
            sdkTagManager.track(Events.SCHEDULES_LINE.value) {
                val extras: ExtrasBuilder.() -> Unit = {
                    extra(Events.LINE.value to sname)
                    extra(Events.LINE_CATEGORIE.value to mode)
                }
                mixpanel {
                    extras(extras)
                }
                batch {
                    extras(extras)
                }
            }
        }

        /**
         * The bottom sheet has a single delete entry. Choosing it forwards the view and adapter
         * position unchanged to the listener's onRemoveRecentClick.
         */
        fun getLineMenuClickListener(
            activity: FragmentActivity,
            interactionListener: RecentMenuInteractionListener
        ): MenuClickListener = object : MenuClickListener {
            override fun onMenuClick(v: View, adapterPosition: Int) {
                BottomSheetMenu.show(activity, mutableListOf(
                    BottomSheetMenuItem(
                        R.drawable.ic_delete_black_24dp,
                        R.string.delete,
                        interaction = { interactionListener.onRemoveRecentClick(v, adapterPosition) }
                    )
                ))
            }
        }

        /**
         * Sets the tab context that onCreate reads back and stores the mode names as strings. Each
         * name must match a Modes constant, because the lazy modes property maps them with
         * Modes.valueOf, which throws on an unknown name. For example, listOf("BUS") gives modes
         * == [Modes.BUS], and an empty list gives no modes.
         */
        fun newInstance(modes: List<String> = emptyList()): NavigationFragment = LinesFragment().also {
            it.arguments = bundleOf("tab_context" to "PT_SCHEDULES_LINES_V1")
            it.arguments?.putStringArrayList(INTENT_LINE_MODES, arrayListOf(*modes.toTypedArray()))
        }
    }

    init {
        // Navigation events are turned off at construction, before any lifecycle callback runs.
        setNavigationEventsEnabled(false)
    }

    /**
     * Assigned in onCreateView. Methods that can run outside the view's lifetime, bottomHeightSet
     * and closeSearchView, check isViewStarted before reading it.
     */
    private var binding: SchedulesLinesFragmentBinding by autoClearedValue()
    private val viewModel by viewModel<LinesFragmentViewModel>()
    private var contextType: String? = null
    private var localityId: String? = null
    private var searchEnabled: Boolean? = null
    private val getAllLinesUseCase: GetAllLinesUseCase by inject()
    /**
     * Created in onCreate. Any search or view callback that reaches it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var linesPresenter: LinesPresenter
    /**
     * loading, search and emptySearch are prebuilt item lists that the show methods hand to the
     * adapter. search is refilled in place by updateRecentLines, so the same list instance is
     * reused.
     */
    private var loading: List<LinesAdapterItem> = arrayListOf()
    private val search: MutableList<LinesAdapterItem> = mutableListOf()
    private var emptySearch: List<LinesAdapterItem> = arrayListOf()
    private var searchableBehaviour: SearchableFragmentBehaviour? = null
    private lateinit var linesAdapter: LinesAdapter<IScheduleAdapterItem>
    private var recentLinesManager: RecentLinesManager? = null
    /**
     * Holds the last modes passed to onFilterModeSelected. The presenter reads them back through
     * getSelectedModes.
     */
    private var selectedModes = listOf<Modes>()
    /**
     * Updated only by the in-list search listener. It is saved in onSaveInstanceState and replayed
     * in onViewCreated.
     */
    private var latestSearchInput: String = ""
    /**
     * Lazy, so the arguments are read on first access, from onViewCreated or
     * isLineModeSearchableOnly. A missing argument gives an empty list.
     */
    val modes: List<Modes> by lazy {
        arguments?.getStringArrayList(INTENT_LINE_MODES)?.map { Modes.valueOf(it) } ?: listOf()
    }

    /**
     * Listener for the in-list searchView2. It filters through the presenter, whereas the
     * fragment's own onQueryTextChange filters the adapter directly. Returning false leaves
     * default handling to SearchView.
     */
    private val searchViewListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            latestSearchInput = newText
            linesPresenter.filter(newText)
            return false
        }
    }

    /**
     * Closing the in-list search resets the presenter's filter to the empty query and keeps the
     * default close behaviour.
     */
    private val searchViewCloseListener = SearchView.OnCloseListener {
        linesPresenter.filter("")
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for
        // this fragment.
        setHasOptionsMenu(true)
        // The "" default applies only when arguments exist but lack the key. Null arguments give
        // null.
        contextType = arguments?.getString("tab_context", "")
        localityId = arguments?.getString(LOCALITY_ID)
        searchEnabled = arguments?.getBoolean(SEARCH_MODE_ENABLED, true)

        // The presenter runs in viewModelScope, so its coroutines follow the ViewModel's lifetime
        // rather than the view's.
        linesPresenter = LinesPresenter(contextType, false, requireContext(), viewModel.viewModelScope, getAllLinesUseCase)
        linesPresenter.attachView(this)

        // Single-item placeholder lists, shown by showLoading and showEmptySearchResults
        // respectively.
        loading = mutableListOf(LinesAdapterItem(12))
        emptySearch = mutableListOf(LinesAdapterItem(15))

        // Registers one delegate for each kind of row the show methods can put in the adapter:
        // line, loading, search prompt, empty result, error and section title.
        val delegatesManager = AdapterDelegatesManager<MutableList<IScheduleAdapterItem>>()
        // The cast throws if the host activity is not a MainCalbeRio.
        val lineClickListener = getLineClickListener(activity as MainCalbeRio, this)
        val lineMenuClickListener = getLineMenuClickListener(requireActivity(), this)
        delegatesManager.run {
            addDelegate(LinesDelegate(lineClickListener, lineMenuClickListener))
            addDelegate(ScheduleLoadingDelegate())
            addDelegate(ScheduleSearchDelegate(R.string.schedules_line_search_text))
            addDelegate(ScheduleEmptySearchDelegate(R.string.schedules_line_empty_search_text))
            addDelegate(ScheduleErrorDelegate(this@LinesFragment))
            addDelegate(ScheduleTitleSectionDelegate())
        }
        linesAdapter = LinesAdapter(delegatesManager, this, requireContext())

        // A separate manager instance from the one made in the click listener. Its recentLines
        // feed updateRecentLines, and removals go through it in onRemoveRecentClick.
        recentLinesManager = RecentLinesManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            SchedulesLinesFragmentBinding.inflate(inflater, container, false)

        binding.recycleViewLines.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = linesAdapter
            // Bottom padding comes from the parent NavigationFragment's botPaddingHeight, or 0
            // when the parent is not one. bottomHeightSet later replaces this value.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                (parentFragment as? NavigationFragment)?.botPaddingHeight ?: 0
            )
        }

        // Asks the activity to rebuild the menu so the search and QR items match the newly created
        // view.
        activity?.invalidateOptionsMenu()

        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The toolbar search is installed only when the in-list search resource is off and
        // searchEnabled is true. Otherwise the existing menu is left as it is.
        if (resources.getBoolean(com.`is`.android.R.bool.schedules_search_in_list_enabled) || searchEnabled != true) return

        menu.clear()
        // Resets the adapter filter before the new search menu appears, so an earlier toolbar
        // query does not keep the list narrowed.
        linesAdapter.filterText = ""
        linesAdapter.filter.filter("")
        inflater.inflate(com.`is`.android.R.menu.lines_menu, menu)
        // Wraps the inflated menu. closeSearchView later calls close on it.
        searchableBehaviour = SearchableFragmentBehaviour(this, menu, R.string.schedules_search_line_hint)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (resources.getBoolean(com.`is`.android.R.bool.schedules_search_in_list_enabled) || searchEnabled != true) return

        // The QR item is shown only when has_schedules_stop_qr_code is set. Tapping it starts a
        // scanner through an implicit intent action with request code 3001, which onActivityResult
        // matches.
        if (resources.getBoolean(com.`is`.android.R.bool.has_schedules_stop_qr_code)) {
            menu.findItem(com.`is`.android.R.id.action_qr_code).isVisible = true
            menu.findItem(com.`is`.android.R.id.action_qr_code)?.setOnMenuItemClickListener {
                // startActivityForResult throws ActivityNotFoundException when nothing handles the
                // action. The catch logs it and shows a generic error toast instead of crashing.
                try {
                    startActivityForResult(
                        Intent("com.calberio.feature.barcode.SCAN_QR_CODE"),
                        3001
                    )
                } catch (e: Exception) {
                    Timber.w(e)
                    context?.let {
                        Toast.makeText(it, R.string.error_generic, Toast.LENGTH_SHORT).show()
                    }
                }
                // Returning false lets the menu continue its normal handling of the click.
                false
            }
            return
        }
        menu.findItem(com.`is`.android.R.id.action_qr_code).isVisible = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 3001, with data and a MainCalbeRio host, is
        // passed to QRCodeManager along with the BARCODE_OBJECT extra.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
            if (activity is MainCalbeRio && data != null) {

                QRCodeManager(activity as MainCalbeRio)
                    .getQRCodeAction(data.getStringExtra("BARCODE_OBJECT"))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initSearchView()

        // The source of lines is chosen in this order: locality id, then modes from the arguments,
        // then the presenter's default init. For example, newInstance(listOf("BUS")) with no
        // locality calls onFilterModeSelected([BUS]).
        localityId?.let {
            linesPresenter.getLinesFromLocalityAPI(it)
        } ?: kotlin.run {
            if (modes.isNotEmpty()) {
                onFilterModeSelected(modes)
            } else {
                linesPresenter.init()
            }
        }

        // setQuery changes the text, which runs the listener attached in initSearchView if there
        // is one. This happens after initSearchView, so the restored query goes through the
        // presenter's filter.
        savedInstanceState?.let { safeBundle ->
            safeBundle.getString(PREVIOUS_SEARCH)?.let { previousSearch ->
                binding.searchView2.setQuery(previousSearch, true)
            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Forwarded on every start, not only the first.
        linesPresenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        // On every resume the keyboard is shown when the in-list search applies and hidden
        // otherwise.
        openSearchView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The query is kept only when searchEnabled is true, so onViewCreated has nothing to
        // restore in other cases.
        if (searchEnabled == true)
            outState.putString(PREVIOUS_SEARCH, latestSearchInput)
    }

    /**
     * Sets the bottom padding to the given height plus the recycler_view_bottom_padding dimension;
     * for example, 56 px plus 16 px gives 72 px. It returns early when the view is not started, so
     * binding is not read.
     */
    override fun bottomHeightSet(height: Int) {
        if (!isViewStarted()) return
        binding.recycleViewLines.run {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                height + resources.getDimensionPixelSize(R.dimen.recycler_view_bottom_padding)
            )
            setBottomScrollingInsets(false)
        }
    }

    /**
     * The in-list search applies only when its resource is on and the argument modes include BUS.
     * initSearchView, openSearchView and updateSearchViewDisplay all depend on this check.
     */
    private fun isLineModeSearchableOnly() =
        resources.getBoolean(com.`is`.android.R.bool.schedules_search_in_list_enabled) && modes.contains(Modes.BUS)

    private fun initSearchView() {
        if (isLineModeSearchableOnly()) {
            binding.searchView2.run {
                setOnQueryTextListener(searchViewListener)
                setOnCloseListener(searchViewCloseListener)
            }
            binding.searchContainer.visibility = View.VISIBLE
        }
    }

    private fun openSearchView() {
        if (isLineModeSearchableOnly()) {
            Tools.showKeyboard(activity, binding.searchView2)
        } else {
            Tools.hideKeyboard(activity)
        }
    }

    /**
     * Depending on a resource, this either hides the whole search container or closes the toolbar
     * search behaviour, which is a no-op if no menu was built.
     */
    private fun closeSearchView() {
        if (!isViewStarted()) return
        if (resources.getBoolean(com.`is`.android.R.bool.linesfragment_hide_search_container)) {
            binding.searchContainer.visibility = View.GONE
        } else {
            searchableBehaviour?.close()
        }
    }

    /**
     * Stores the modes before asking the presenter to filter, so getSelectedModes returns the new
     * modes while filtering runs.
     */
    private fun onFilterModeSelected(modes: List<Modes>) {
        selectedModes = modes
        linesPresenter.filterLinesByMode(selectedModes)
        updateSearchViewDisplay()
    }

    private fun updateSearchViewDisplay() {
        if (!isLineModeSearchableOnly()) {
            closeSearchView()
        }
    }

    /**
     * Rebuilds search in place: a history title row followed by one row per recent line, or a
     * single placeholder row when there are none.
     */
    private fun updateRecentLines() {
        search.clear()
        val recentLines = recentLinesManager?.recentLines

        if (!recentLines.isNullOrEmpty()) {
            search.add(
                LinesAdapterItem(
                    10,
                    null,
                    null,
                    R.string.history
                )
            )
            recentLines.forEach { recentLine ->
                search.add(LinesAdapterItem(2, recentLine))
            }
        } else {
            search.add(LinesAdapterItem(14))
        }
    }

    /**
     * Toolbar search path. filterText is set before filtering starts so the adapter knows the
     * current query.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        linesAdapter.filterText = newText
        linesAdapter.filter.filter(newText)

        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onClose(): Boolean {
        linesAdapter.filterText = ""
        linesAdapter.filter.filter("")
        return false
    }

    /**
     * Wraps each Line together with its disruptions before handing the list to the adapter.
     */
    override fun showLines(lines: List<Line>) {
        linesAdapter.setLines(
            lines.map { line -> LinesAdapterItem(1, line, line.disruptions) },
            true)
    }

    override fun showLoading() {
        linesAdapter.items = loading
        linesAdapter.notifyDataSetChanged()
    }

    override fun showEmptySearch() {
        updateRecentLines()
        linesAdapter.items = search
        linesAdapter.notifyDataSetChanged()
    }

    override fun showEmptySearchResults() {
        linesAdapter.items = emptySearch
        linesAdapter.notifyDataSetChanged()
    }

    /**
     * Builds a fresh error row on each call; the image and text ids may be null. The error
     * delegate was registered with this fragment, so its retry action reaches
     * onRefreshErrorClicked.
     */
    override fun showError(errorImageRes: Int?, errorTextRes: Int?) {
        val dataError = listOf(ScheduleAdapterItem(type = 13, image = errorImageRes, errorMessage = errorTextRes))
        linesAdapter.items = dataError
        linesAdapter.notifyDataSetChanged()
    }

    override fun onRefreshErrorClicked() {
        linesPresenter.retry()
    }

    override fun getSelectedModes(): List<Modes> {
        return selectedModes
    }

    /**
     * The filters come from the ViewModel, not from this fragment's arguments.
     */
    override fun getSchedulesFilter(): List<AppNetwork.Layouts.ScheduleLinesFilter> {
        return viewModel.getScheduleLinesFilters()
    }

    // SchedulesItem

    override fun getLineFromAdapter(view: View): Line? =
        getItemForItemView(view)?.line

    /**
     * This list has no locality or stop rows, so both lookups return null.
     */
    override fun getLocalityFromAdapter(view: View): Locality? = null

    override fun getStopFromAdapter(view: View): StopArea? = null

    /**
     * Returns null when the view lifecycle is not yet STARTED, when the view is not inside the
     * recycler, when its holder has no position (for example during a removal), or when the row is
     * not a LinesAdapterItem.
     */
    private fun getItemForItemView(itemView: View): LinesAdapterItem? {
        if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return null
        val viewHolder = binding.recycleViewLines.findContainingViewHolder(itemView) ?: return null
        if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return null
        return linesAdapter.getItem(viewHolder.adapterPosition) as? LinesAdapterItem
    }

    /**
     * Removes the row from the adapter first. Then, depending on a resource, it deletes the line
     * from the bus history and reshows the search list, or deletes it from RecentItemsManager.
     */
    override fun onRemoveRecentClick(view: View, adapterPosition: Int) {
        val recentItems = linesAdapter.itemsSrc(2).toMutableList() as MutableList<LinesAdapterItem>
        // The adapter position is shifted down by one to index the itemsSrc(2) list. For example,
        // a tap at adapter position 3 removes element 2.
        val removedItem = recentItems.removeAt(adapterPosition - 1)
        linesAdapter.setLines(recentItems)
        linesAdapter.notifyItemRemoved(adapterPosition)

        if (requireContext().resources.getBoolean(com.`is`.android.R.bool.remove_history_from_recent_lines)) {
            // The non-null assertion throws if the removed row carries no line.
            recentLinesManager?.removeRecentLines(removedItem.line!!)
            showEmptySearch()
        } else {
            // Here a missing context or line is skipped rather than throwing.
            if (context != null && removedItem.line != null) {
                RecentItemsManager.getInstance(requireContext()).delete(removedItem.line!!)
            }
        }

    }
}
