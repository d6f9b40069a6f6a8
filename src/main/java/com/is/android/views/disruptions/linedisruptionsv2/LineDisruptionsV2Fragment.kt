/*
 * The disruptions of a line, or of a group of lines (a sub-network), under a current / future
 * toggle. newInstance keeps its arguments in the bundle: the line whose disruptions are fetched
 * (its id, its X account and whether it has a feed), the tab to show first, and disruptions the
 * caller already has, which are shown as they are instead of being fetched. The view model holds the
 * rows of both tabs; the toggle only picks which tab is shown.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.XLineInfos
import com.`is`.android.R
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import com.`is`.android.views.disruptions.DisruptionModeToggleButton
import com.`is`.android.views.disruptions.linedisruptionsv2.adapterdelegates.lineDisruptionAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LineDisruptionsV2Fragment : Fragment() {

    private val currentLine: Line? get() = requireArguments().getSerializable(ARG_LINE) as Line?

    private val viewModel: LineDisruptionsViewModel by viewModel {
        val line = currentLine
        val xLineInfos = line?.let { l -> l.xUrl?.let { url -> l.xAccount?.let { XLineInfos(url, it) } } }
        parametersOf(line?.hasTwitter == true, xLineInfos, line?.id)
    }

    private val adapter = lineDisruptionAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.line_disruptions_v2_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = requireArguments().getBoolean(ARG_LOOK_AT_FILTER_BUTTON, true)
        view.findViewById<RecyclerView>(R.id.line_disruptions_list).adapter = adapter
        view.findViewById<DisruptionModeToggleButton>(R.id.line_disruptions_mode_toggle).apply {
            selectInitialTab(current)
            setOnSelectedListener {
                viewModel.setActiveTab(
                    when (getSelectedAsViewType()) {
                        ViewType.CURRENT -> LineDisruptionsViewModel.ActiveDisruption.Current
                        ViewType.FUTURE -> LineDisruptionsViewModel.ActiveDisruption.Future
                        ViewType.TWITTER -> LineDisruptionsViewModel.ActiveDisruption.Twitter
                        ViewType.X -> LineDisruptionsViewModel.ActiveDisruption.X
                    }
                )
            }
        }
        viewModel.lineDisruptions.observe(viewLifecycleOwner) { adapter.items = it }
        if (savedInstanceState == null) {
            val disruptions = requireArguments().getSerializable(ARG_DISRUPTIONS) as TimeSortedLinesDisruptions?
            if (disruptions != null) {
                viewModel.setPrefetchedDisruptions(disruptions.futureDisruptions.orEmpty(), false)
                viewModel.setPrefetchedDisruptions(disruptions.currentDisruptions.orEmpty(), true)
            } else {
                viewModel.fetchDisruptions(forceRefresh = false)
            }
            viewModel.setActiveDisruptions(current)
        }
    }

    companion object {
        private const val ARG_LINE = "current_line"
        private const val ARG_LOOK_AT_FILTER_BUTTON = "look_at_filter_button"
        private const val ARG_MINIMALIST_BACK_BUTTON = "minimalist_back_button"
        private const val ARG_DISRUPTIONS = "disruptions"
        private const val ARG_NAVIGATION_TYPE = "navigation_type"
        private const val ARG_FROM_GENERIC_DISRUPTIONS = "from_generic_disruptions"
        private const val ARG_LINE_SEGMENTS = "line_segments"
        private const val ARG_SERVICE_TYPE = "service_type"
        private const val ARG_ORIGIN = "origin"

        fun newInstance(
            currentLine: Line?,
            lookAtFilterButton: Boolean,
            minimalistBackButton: Boolean,
            disruptions: TimeSortedLinesDisruptions?,
            navigationType: String?,
            isFromGenericDisruptionsFragment: Boolean,
            lineSegments: ArrayList<String>?,
            serviceType: String?,
            origin: String?,
        ) = LineDisruptionsV2Fragment().apply {
            arguments = bundleOf(
                ARG_LINE to currentLine,
                ARG_LOOK_AT_FILTER_BUTTON to lookAtFilterButton,
                ARG_MINIMALIST_BACK_BUTTON to minimalistBackButton,
                ARG_DISRUPTIONS to disruptions,
                ARG_NAVIGATION_TYPE to navigationType,
                ARG_FROM_GENERIC_DISRUPTIONS to isFromGenericDisruptionsFragment,
                ARG_LINE_SEGMENTS to lineSegments,
                ARG_SERVICE_TYPE to serviceType,
                ARG_ORIGIN to origin,
            )
        }
    }
}
