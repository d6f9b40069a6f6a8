/*
 * Shows a list of road-alert subscriptions the user can toggle, and closes itself once the view
 * model reports how saving went. If the feature flag is off, the screen pops back as soon as it is
 * created. Row taps go to viewModel.onLocationClicked. The back button only calls
 * onUpdateDone; the screen actually leaves when allowQuitting emits, after a success or error
 * toast. The listItems LiveData feeds the adapter, and the loading LiveData drives the progress
 * bar.
 */
package com.calberio.feature.transport.roadalerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreFragment
import com.calberio.feature.transport.R
import com.calberio.feature.transport.databinding.RoadalertFragmentBinding
import com.calberio.feature.transport.roadalerts.adapter.SubscriptionItem
import com.calberio.feature.transport.roadalerts.adapter.subscriptionAdapter
import com.calberio.log.Timber
import com.calberio.sdk.result.observeEvent
import com.`is`.android.sharedextensions.getCompatColor
import com.ncapdevi.fragnav.ToolbarOptions
import com.rubensousa.decorator.DecorationLookup
import com.rubensousa.decorator.LinearDividerDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

class RoadAlertSubscriptionFragment : CoreFragment<RoadalertFragmentBinding, RoadAlertSubscriptionViewModel>() {

    override val viewModel by viewModel<RoadAlertSubscriptionViewModel>()

    override fun hasToolbar() = ToolbarOptions(
        title = resources.getString(R.string.roadalerts_title),
        backIconRes = com.calberio.core.R.drawable.ic_clear_black_24dp,
        backPressed = { onBackPressed() }
    )

    /**
     * Back does not leave directly: it asks the view model to finish the update and returns false,
     * and the pop happens later in the allowQuitting observer.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onUpdateDone()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guard for the road-alert flag: if the boolean resource is false, the fragment logs a
        // warning with an exception attached and pops back straight away, before any view is
        // created.
        if (!resources.getBoolean(R.bool.enable_road_alerts_subscriptions)) {
            Timber.w(
                IllegalStateException(
                    "Arrived in RoadAlertsSubscription fragment  \nwhen the feature flag was disabled. " +
                            "This should not happen. Please make sure whatever \nredirects the user here checks the " +
                            "`enable_road_alerts_subscriptions` \nflag."
                )
            )
            findNavController().popBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RoadalertFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.subscriptionList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Draws a divider of size 3 in the menu divider color between rows; the lookup skips
            // the last position, so with 5 items positions 0 to 3 get a divider and position 4
            // does not.
            addItemDecoration(
                LinearDividerDecoration.create(
                    color = requireContext().getCompatColor(com.calberio.design.R.color.divider_primary_menu_item),
                    size = 3,
                    lookup = object : DecorationLookup {
                        // No divider under the last item
                        override fun shouldApplyDecoration(
                            viewHolder: RecyclerView.ViewHolder,
                            itemCount: Int
                        ): Boolean = viewHolder.bindingAdapterPosition != itemCount - 1
                    }
                )
            )
            // Row clicks go straight to viewModel.onLocationClicked; the list data arrives
            // separately through listItems in registerUI.
            adapter = subscriptionAdapter(viewModel::onLocationClicked)
        }
    }

    override fun RoadAlertSubscriptionViewModel.registerUI() {
        // Because of the safe cast, nothing is set when the list has no adapter or one of another
        // type; assigning items lets the async differ compare the new list with the old one.
        listItems.observe(
            viewLifecycleOwner,
            { items ->
                (binding.subscriptionList.adapter as? AsyncListDifferDelegationAdapter<SubscriptionItem>)?.items =
                    items
            }
        )

        // Either outcome closes the screen: true shows the save success message, false shows the
        // generic error, and then the fragment pops back.
        allowQuitting.observeEvent(
            viewLifecycleOwner,
            { canQuit ->
                Toast.makeText(
                    requireContext(),
                    if (canQuit) R.string.roadalerts_save_success else R.string.roadalerts_error_generic,
                    Toast.LENGTH_LONG
                ).show()
                findNavController().popBack()
            }
        )

        loading.observe(
            viewLifecycleOwner,
            { isLoading ->
                binding.progress.apply {
                    // Uses GONE rather than INVISIBLE, so the hidden progress bar takes no space
                    // in the layout.
                    visibility = if (isLoading) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        )
    }
}
