/*
 * Shows a traffic-disruptions board with two lists, current and future, and a Compose toggle that
 * picks which one the RecyclerView displays. The view model is built from the type string stored
 * in the arguments. It is asked to load in onActivityCreated and on every refresh. registerUI
 * observes its selected mode, both lists, errors and loading state, and turns them into adapter
 * swaps, empty views and error views. Both adapters are assigned in onViewCreated and must exist
 * before those observers use them. Line taps open the line detail screen and are tracked, while
 * sub-network taps open the disruptions activity.
 */
package com.`is`.android.views.disruptions.boards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.calberio.core.R
import com.calberio.core.util.CoreFragment
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.instantbase.model.line.Line
import com.calberio.sdk.result.EventObserver
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.components.itemdecoration.VerticalSpaceItemDecoration
import com.`is`.android.databinding.DisruptionsBoardsFragmentBinding
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.visible
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.disruptions.boards.v2.components.BoardModesToggle
import com.`is`.android.views.disruptions.linedisruptionsv2.DisruptionsV2Activity
import com.`is`.android.views.disruptions.states.DisruptionsStatesAdapter
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesBusDisruptionAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesFavLineDisruptionsAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesLinesErrorAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesLinesFlowAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesOutdatedDataAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesSectionAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesSubNetworkDisruptionAdapterDelegate
import com.`is`.android.views.disruptions.states.adapterdelegates.DisruptionsStatesSubNetworkSectionAdapterDelegate
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DisruptionsBoardsFragment :
    CoreFragment<DisruptionsBoardsFragmentBinding, DisruptionsBoardsViewModel>(
        true,
        R.string.bottom_bar_item_info_traffic
    ),
    DisruptionsStatesLinesFlowAdapterDelegate.OnLineClickListener,
    DisruptionsStatesSubNetworkDisruptionAdapterDelegate.OnSubNetworkClickListener {

    /**
     * requireArguments throws when no arguments were set, so instances are expected to come from
     * newInstance, which stores the type under INTENT_TYPE.
     */
    override val viewModel: DisruptionsBoardsViewModel by viewModel {
        parametersOf(requireArguments().getString(INTENT_TYPE))
    }
    /**
     * Scoped to the hosting activity rather than this fragment, so the theme state is shared with
     * the activity.
     */
    private val composeViewModel: ComposeViewModel by activityViewModel { parametersOf(requireActivity()) }

    /**
     * Current and future items live in separate adapters, so changing mode only swaps which
     * adapter is attached and keeps each list's items.
     */
    private lateinit var currentsAdapter: DisruptionsStatesAdapter
    private lateinit var futuresAdapter: DisruptionsStatesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = DisruptionsBoardsFragmentBinding.inflate(inflater, container, false).apply {
        binding = this
        // Ties disposal of the composition to the fragment's view lifecycle, so the toggle is torn
        // down with the view rather than with the fragment.
        currentFutureButtonGroup.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        currentFutureButtonGroup.setContent {
            val theme by composeViewModel.themeFlow.collectAsState(initial = composeViewModel.theme)
            InstantTheme(theme, composeViewModel.themeDelegate) {
                // Shows CURRENT until the LiveData emits its first value.
                val mode = viewModel.selectedMode.observeAsState(DisruptionsMode.CURRENT)

                BoardModesToggle(
                    selectedMode = mode.value,
                ) {
                    // The toggle's selection goes to the view model as an Int; the visible list
                    // changes only through the selectedMode observer in registerUI.
                    viewModel.changeDisruptionsMode(it)
                }
            }
        }

    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters are assigned only while attached to an activity; registerUI reads these
        // lateinit fields, and reading one before assignment throws.
        activity?.let {
            currentsAdapter = createBoardAdapter(it)
            futuresAdapter = createBoardAdapter(it)
        }
        binding.apply {
            // Converts 8 dp to pixels for the current screen density, giving the gap between list
            // items.
            recyclerView.addItemDecoration(VerticalSpaceItemDecoration(view.context.dp2px(8)))
            // Pull-to-refresh and the error view's refresh button both start the same load.
            refreshLayout.setOnRefreshListener { viewModel.getDisruptions(requireContext()) }
            refreshButton.setOnClickListener { viewModel.getDisruptions(requireContext()) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the first load; later loads come only from the refresh listeners.
        viewModel.getDisruptions(requireContext())
    }

    override fun DisruptionsBoardsViewModel.registerUI() {
        // FUTURE attaches the future adapter, and any other mode falls back to the current
        // adapter.
        selectedMode.observe(viewLifecycleOwner) { mode ->
            binding.recyclerView.adapter =
                if (mode == DisruptionsMode.FUTURE) futuresAdapter else currentsAdapter
            // The empty or list view of the new mode replaces the previous one; the error view,
            // which stands for both lists, stays until the next load.
            val shownList = if (mode == DisruptionsMode.FUTURE) futuresList.value else currentsList.value
            when {
                shownList == null || binding.errorImage.visibility == View.VISIBLE -> Unit
                shownList.isEmpty() -> displayEmptyView(
                    if (mode == DisruptionsMode.FUTURE) R.string.no_disruption_future else R.string.no_disruption_present
                )
                else -> binding.apply {
                    errorTextView.gone(true)
                    recyclerView.visible(true)
                }
            }
        }

        currentsList.observe(viewLifecycleOwner) {
            currentsAdapter.setItems(it)
            currentsAdapter.notifyDataSetChanged()

            // Empty and visible handling applies only when this list belongs to the displayed
            // mode. For example, an empty future list arriving while CURRENT is shown leaves the
            // screen unchanged.
            if (currentDisruptionsMode == DisruptionsMode.CURRENT) {
                when {
                    it.isEmpty() -> displayEmptyView(R.string.no_disruption_present)
                    else -> binding.recyclerView.visible(true)
                }
            }
        }

        futuresList.observe(viewLifecycleOwner) {
            futuresAdapter.setItems(it)
            futuresAdapter.notifyDataSetChanged()

            if (currentDisruptionsMode == DisruptionsMode.FUTURE) {
                when {
                    it.isEmpty() -> displayEmptyView(R.string.no_disruption_future)
                    else -> binding.recyclerView.visible(true)
                }
            }
        }

        // The event pair carries a drawable resource in first and a text in second, which is
        // resolved against the context. The error view hides the list and shows image, text and
        // refresh button together.
        onError.observe(viewLifecycleOwner, EventObserver {
            currentsAdapter.setItems(emptyList())
            futuresAdapter.setItems(emptyList())
            binding.apply {
                errorImage.setImageDrawable(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        it.first
                    )
                )
                errorTextView.text = it.second.getString(requireContext())
                recyclerView.gone(true)
                errorImage.visible(true)
                errorTextView.visible(true)
                refreshButton.visible(true)
            }
        })

        // While loading, swipe is disabled so another pull cannot start, and the error widgets are
        // hidden. When loading ends, nothing is re-shown here; the list and error observers decide
        // what becomes visible.
        onLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.apply {
                refreshLayout.isRefreshing = isLoading
                refreshLayout.isEnabled = !isLoading
                if (isLoading) {
                    errorImage.gone(true)
                    errorTextView.gone(true)
                    refreshButton.gone(true)
                }
            }
        }
    }

    /**
     * Casts the host to MainCalbeRio, so hosting in any other activity throws. The last
     * argument tells the detail screen whether current disruptions are being viewed.
     */
    override fun onBoardLineClicked(line: Line) {
        LineDetailTabFragment.showFragment(
            activity as MainCalbeRio,
            line,
            null,
            2,
            viewModel.currentDisruptionsMode == DisruptionsMode.CURRENT
        )
        tagLine(line)
    }

    /**
     * Passes whether the board is in CURRENT mode together with the tapped sub-network id.
     */
    override fun onSubNetworkClicked(subNetworkId: String) {
        DisruptionsV2Activity.launchActivityWithSubnetworkId(
            requireContext(),
            viewModel.currentDisruptionsMode == DisruptionsMode.CURRENT,
            subNetworkId
        )
    }

    /**
     * Unlike the error view, the empty view shows only the text, with no image and no refresh
     * button.
     */
    private fun displayEmptyView(@StringRes textRes: Int) {
        binding.apply {
            recyclerView.gone(true)
            errorImage.gone(true)
            errorTextView.text = getString(textRes)
            errorTextView.visible(true)
            refreshButton.gone(true)
        }
    }

    /**
     * Each call builds its own delegate manager and an empty mutable item list. Both adapters send
     * line and sub-network taps back to this fragment.
     */
    private fun createBoardAdapter(activity: FragmentActivity) =
        DisruptionsStatesAdapter(
            delegatesManager = AdapterDelegatesManager<List<DisruptionsStatesAdapterInterface>>().apply {
                addDelegate(DisruptionsStatesSubNetworkSectionAdapterDelegate(activity))
                addDelegate(DisruptionsStatesSubNetworkDisruptionAdapterDelegate(activity, onSubNetworkClickListener = this@DisruptionsBoardsFragment))
                addDelegate(DisruptionsStatesLinesErrorAdapterDelegate(layoutInflater))
                addDelegate(DisruptionsStatesBusDisruptionAdapterDelegate(activity))
                addDelegate(DisruptionsStatesOutdatedDataAdapterDelegate(layoutInflater))
                addDelegate(DisruptionsStatesSectionAdapterDelegate(layoutInflater))
                addDelegate(DisruptionsStatesLinesFlowAdapterDelegate(
                    layoutInflater,
                    onLineClickListener = this@DisruptionsBoardsFragment
                ))
                addDelegate(DisruptionsStatesFavLineDisruptionsAdapterDelegate(activity))
            },
            items = mutableListOf()
        )

    /**
     * One extras block holding the line's short name and mode is reused, so the mixpanel and batch
     * payloads stay identical.
     */
    private fun tagLine(line: Line) {
        viewModel.sdkTagManager.track(Events.TRAFIC.value) {
            val lineExtras: ExtrasBuilder.() -> Unit = {
                extra(Events.LINE.value to line.sname)
                extra(Events.LINE_CATEGORIE.value to line.mode)
            }

            mixpanel {
                extras(lineExtras)
            }

            batch {
                extras(lineExtras)
            }

        }
    }

    companion object {
        const val INTENT_TYPE = "type"

        /**
         * The type is stored with toString and read back as a string when the view model is
         * created.
         */
        fun newInstance(type: DisruptionsType): Fragment =
            DisruptionsBoardsFragment().apply {
                val bundle = Bundle()
                bundle.putString(INTENT_TYPE, type.toString())
                arguments = bundle
            }
    }
}
