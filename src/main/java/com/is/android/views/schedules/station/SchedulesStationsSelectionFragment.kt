/*
 * Runs a screen where the user picks a start stop and then an end stop on one transit line, and
 * searches next departures between them. The two stops are chosen in LineStopsPickerActivity
 * through two result launchers, and each result updates the fields through onStartStationSet or
 * onEndStationSet. Those methods also re-evaluate the search button. A search, made by tapping the
 * button or a history row, records the pair with ScheduleTwoStationsHistoryManager and hands off
 * to the next-departures navigation helper. The picks survive recreation through the saved-state
 * bundle, and the history list is rebuilt on every resume.
 */
package com.`is`.android.views.schedules.station

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.calberio.core.R
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.log.Timber
import com.calberio.sdk.tools.setBottomScrollingInsets
import com.`is`.android.components.itemdecoration.SimpleDividerItemDecoration
import com.`is`.android.databinding.SchedulesStationsSelectionFragmentBinding
import com.`is`.android.domain.schedules.twostation.ScheduleTwoStationsHistory
import com.`is`.android.domain.schedules.twostation.ScheduleTwoStationsHistoryManager
import com.`is`.android.sharedextensions.resolveAttribute
import com.`is`.android.tools.Tools
import com.`is`.android.views.schedules.SharedSchedulesViewModel
import com.`is`.android.views.schedules.showDownloadTimetable
import com.`is`.android.views.schedules.station.historic.ScheduleTwoStationsAdapter
import com.`is`.android.views.schedules.station.historic.ScheduleTwoStationsAdapterItem
import com.`is`.android.views.schedules.station.historic.ScheduleTwoStationsHistoryAdapterDelegate
import com.`is`.android.views.schedules.station.historic.ScheduleTwoStationsSectionAdapterDelegate
import com.`is`.android.views.schedules.stops.picker.LineStopsPickerActivity
import com.`is`.android.views.trip.search.DismissSwipeHelper
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SchedulesStationsSelectionFragment : NavigationFragment() {

    init {
        setNavigationEventsEnabled(false)
    }

    /**
     * Visual states for the two station fields, applied by setStationState.
     */
    enum class EditTextState {
        DISABLED,
        READY,
        SELECTED
    }

    companion object {

        const val EXTRA_LINE = "extra_line"
        const val EXTRA_DEPARTURE = "extra_departure"

        fun newInstance(line: Line): SchedulesStationsSelectionFragment = SchedulesStationsSelectionFragment().apply {
            arguments = bundleOf(
                EXTRA_LINE to line
            )
        }

        fun newInstance(line: Line, departure: StopArea?): SchedulesStationsSelectionFragment =
            SchedulesStationsSelectionFragment().apply {
                arguments = bundleOf(
                    EXTRA_LINE to line,
                    EXTRA_DEPARTURE to departure
                )
            }

        /**
         * Reads the picked stop from the picker's result under the "intent_stop_area" key, using
         * the typed overload from Android 13 on. Gives null when the intent or the extra is
         * absent.
         */
        private fun getStopAreaFromPickerActivityResultIntent(data: Intent?): StopArea? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data?.getParcelableExtra("intent_stop_area", StopArea::class.java)
            } else {
                @Suppress("DEPRECATION")
                data?.getParcelableExtra("intent_stop_area")
            }
        }
    }

    private val sharedScheduleViewModel: SharedSchedulesViewModel by viewModel()

    private lateinit var binding: SchedulesStationsSelectionFragmentBinding

    private val nextDeparturesNavigationHelper: INextDeparturesNavigationHelper by inject()

    private lateinit var line: Line
    /**
     * Departure passed in by the second newInstance, used only to preselect the start on first
     * creation.
     */
    private var startStationFromArgs: StopArea? = null
    /**
     * Current start and end picks, which drive the fields and the search button and are written to
     * the saved-state bundle.
     */
    private var startStationPicked: StopArea? = null
    private var endStationPicked: StopArea? = null
    private lateinit var adapter: ScheduleTwoStationsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initArgs runs first so that line is set before anything reads it. Restored picks are
        // then applied on top.
        initArgs()
        onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SchedulesStationsSelectionFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The history adapter is created here, so it must exist before the onResume refresh that
        // follows this callback.
        initHistory()

        binding.startStationText.setOnClickListener {
            // The start picker gets no preselected stop and true as its last argument, while the
            // end picker below gets the chosen start and false.
            startStationPickerLauncher.launch(
                LineStopsPickerActivity.getIntent(
                    requireActivity(),
                    line,
                    null,
                    true
                )
            )
        }
        binding.endStationText.setOnClickListener {
            // The end field only opens its picker once a start exists, since that start is handed
            // to the picker.
            if (startStationPicked == null) return@setOnClickListener
            endStationPickerLauncher.launch(
                LineStopsPickerActivity.getIntent(
                    requireActivity(),
                    line,
                    startStationPicked,
                    false
                )
            )
        }

        binding.searchButton.setOnClickListener(onSearchClickListener)
        // Fields start as start ready and end disabled. A restored or preset start then moves the
        // end field to ready through onStartStationSet.
        setStationState(binding.startStationTextContainer, binding.startStationText, EditTextState.READY)
        setStationState(binding.endStationTextContainer, binding.endStationText, EditTextState.DISABLED)

        // A null bundle means first creation, so the argument departure is used. After recreation,
        // the restored pick wins instead.
        if (savedInstanceState == null) {
            // On first creation, preselect the departure passed in the arguments
            startStationFromArgs?.let { startStationPicked = it }
        }

        if (startStationPicked != null) onStartStationSet()
        if (endStationPicked != null) onEndStationSet()
        updateSearchButtonDisplay()

        // The download section shows only when the line has at least one schedule file. A null
        // list and an empty list both hide it.
        line.scheduleFiles.let {
            binding.downloadTimetableLayout.visibility = if (!it.isNullOrEmpty()) View.VISIBLE else View.GONE
            showDownloadTimetable(it, binding.downloadTimetable)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on each resume so that a search recorded before leaving the screen shows up on
        // return.
        refreshHistory()
    }

    private fun initArgs() {
        requireArguments().also {
            // The line argument is required, and the cast throws if it is missing.
            // Both newInstance overloads always set it.
            line = it.getSerializable(EXTRA_LINE) as Line
            // The first newInstance omits the departure key, which leaves startStationFromArgs
            // null. The second may store a null departure.
            if (it.containsKey(EXTRA_DEPARTURE)) {
                startStationFromArgs = it.getParcelable(EXTRA_DEPARTURE)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.apply {
            // Both picks are saved even when null, so restoring clears any field that was unset.
            putParcelable("startStationPicked", startStationPicked)
            putParcelable("endStationPicked", endStationPicked)
        }
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.also {
            startStationPicked = it.getParcelable("startStationPicked")
            endStationPicked = it.getParcelable("endStationPicked")
        }
    }

    /**
     * Returns early when the fragment is detached, leaving adapter uninitialised.
     */
    private fun initHistory() {
        if (activity == null) return

        val layoutManager = LinearLayoutManager(activity)
        binding.historyList.layoutManager = layoutManager

        binding.historyList.addItemDecoration(SimpleDividerItemDecoration(activity))

        // Delegate Manager
        val manager = AdapterDelegatesManager<List<ScheduleTwoStationsAdapterItem>>()
            .addDelegate(
                ScheduleTwoStationsHistoryAdapterDelegate(
                    requireActivity() as Activity,
                    onHistoryClickListener
                )
            )
            .addDelegate(ScheduleTwoStationsSectionAdapterDelegate(requireActivity() as Activity))

        adapter = ScheduleTwoStationsAdapter(manager)
        binding.historyList.adapter = adapter

        binding.historyList.setBottomScrollingInsets()

        // Prepare swipe gesture helper
        val swipeHelper = DismissSwipeHelper(requireActivity(), adapter)
        ItemTouchHelper(swipeHelper).apply {
            attachToRecyclerView(binding.historyList)
        }
        swipeHelper.setUpAnimationDecoratorHelper(binding.historyList)
    }

    private fun refreshHistory() {
        adapter.setItems(getAdapterItems())
        // Items are replaced wholesale, so the entire list is redrawn.
        adapter.notifyDataSetChanged()
    }

    private fun getAdapterItems(): List<ScheduleTwoStationsAdapterItem> {
        val result = ArrayList<ScheduleTwoStationsAdapterItem>()
        // Only entries for this screen's line are shown. With two stored pairs, the result is
        // three items: the history header, then the two pairs.
        val history = ScheduleTwoStationsHistoryManager.getInstance().getAllForLine(line)
        if (history.isNotEmpty()) {
            result.add(ScheduleTwoStationsAdapterItem(getString(R.string.history)))
            history.forEach { result.add(ScheduleTwoStationsAdapterItem(it)) }
        }
        return result
    }

    private fun isFormCompleted(): Boolean {
        return startStationPicked != null && endStationPicked != null
    }

    /**
     * Choosing a start always blanks the end field and leaves it ready for a new pick.
     */
    private fun onStartStationSet() {
        startStationPicked?.let {
            binding.startStationText.setText(it.name)
            setStationState(binding.startStationTextContainer, binding.startStationText, EditTextState.SELECTED)
        }
        binding.endStationText.text = null
        setStationState(binding.endStationTextContainer, binding.endStationText, EditTextState.READY)
        updateSearchButtonDisplay()
    }

    private fun onEndStationSet() {
        endStationPicked?.let {
            binding.endStationText.setText(it.name)
            setStationState(binding.endStationTextContainer, binding.endStationText, EditTextState.SELECTED)
        }

        updateSearchButtonDisplay()
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is created,
     * as the Activity Result API requires. A cancelled pick changes nothing.
     */
    private val startStationPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            startStationPicked = getStopAreaFromPickerActivityResultIntent(it.data)
            // Any earlier end pick is dropped so that the state matches the end field, which
            // onStartStationSet blanks.
            endStationPicked = null
            onStartStationSet()
        }
    }

    private val endStationPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            endStationPicked = getStopAreaFromPickerActivityResultIntent(it.data)
            onEndStationSet()
        }
    }
    private val onSearchClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Logs a warning and does nothing else when either stop is missing.
            if (!isFormCompleted()) {
                Timber.w(Exception("form not completed"))
            } else {
                addCurrentSearchInHistory()
                // Passes the start's id, name, coordinates and elevator flag, but only the end's
                // id and name. The last two arguments are always null here.
                nextDeparturesNavigationHelper.launchWithFromTo(
                    requireActivity(),
                    findNavController(),
                    line,
                    startStationPicked?.id,
                    startStationPicked?.name,
                    startStationPicked?.lat,
                    startStationPicked?.lon,
                    startStationPicked?.existingElevator,
                    endStationPicked?.id,
                    endStationPicked?.name,
                    null,
                    null
                )
            }
        }

        private fun addCurrentSearchInHistory() {
            val history = ScheduleTwoStationsHistory(
                line,
                startStationPicked,
                endStationPicked
            )
            val id = history.cacheId

            // Any entry with the same cacheId is removed before the new one is put, so repeating a
            // search replaces its entry instead of adding another.
            if (ScheduleTwoStationsHistoryManager.getInstance().contains(id)) ScheduleTwoStationsHistoryManager.getInstance().remove(id)
            ScheduleTwoStationsHistoryManager.getInstance().put(history)
        }
    }

    private val onHistoryClickListener = View.OnClickListener {
        // Maps the tapped row's view back to its adapter position. Section header items carry no
        // history, so tapping one does nothing.
        val itemPosition = Tools.getItemPositionForDescendantView(binding.historyList, it)

        (adapter.getItem(itemPosition) as ScheduleTwoStationsAdapterItem).history?.also { history ->
            startStationPicked = history.startStation
            // The start must be applied before the end, because onStartStationSet blanks the end
            // field that onEndStationSet then fills.
            onStartStationSet()
            endStationPicked = history.endStation
            onEndStationSet()
            // Triggers onSearchClickListener, so a history tap records the pair again and
            // navigates straight away.
            binding.searchButton.performClick()
        }
    }

    private fun setStationState(view: TextInputLayout, editText: TextInputEditText, state: EditTextState) {
        when (state) {
            EditTextState.SELECTED -> {
                // Ready and selected fields get the theme's selectable ripple as foreground. Only
                // the selected state also darkens the text.
                view.foreground = ContextCompat.getDrawable(requireContext(), requireContext().resolveAttribute(android.R.attr.selectableItemBackground))
                view.setBoxBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.calberio.design.R.color.white
                    )
                )
                editText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.calberio.design.R.color.grey_dark
                    )
                )
            }
            EditTextState.READY -> {
                view.foreground = ContextCompat.getDrawable(requireContext(), requireContext().resolveAttribute(android.R.attr.selectableItemBackground))
                view.setBoxBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.calberio.design.R.color.white
                    )
                )
            }
            // Disabled only greys the box background, leaving the foreground and text colour as
            // they were.
            EditTextState.DISABLED -> {
                view.setBoxBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        com.calberio.design.R.color.grey_light
                    )
                )
            }
        }
    }

    private fun updateSearchButtonDisplay() {
        // The button is enabled only when both stops are picked.
        val isEnabled = isFormCompleted()
        binding.searchButton.isEnabled = isEnabled
    }
}
