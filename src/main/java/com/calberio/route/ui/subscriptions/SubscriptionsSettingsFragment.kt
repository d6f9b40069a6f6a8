/*
 * Shows the user's line subscriptions in a list and lets them change each line's selection and
 * frequency, then saves when they leave. Row callbacks go straight to the view model, and the view
 * model sends back list updates, a loading flag and one-shot events. Leaving the screen is driven
 * by the save result. Pressing back asks the view model to save, and the resulting event decides
 * how the screen is popped. The adapter lives only as long as the view, so the observers that use
 * it must run only while the view exists.
 */
package com.calberio.route.ui.subscriptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R as CoreR
import com.calberio.core.util.CoreFragment
import com.calberio.design.tools.alert
import com.calberio.route.R
import com.calberio.route.databinding.SubscriptionsSettingsFragmentBinding
import com.calberio.route.domain.subscriptions.SaveSubscriptions
import com.calberio.route.ui.subscriptions.adapter.subscriptionAdapter
import com.calberio.route.ui.subscriptions.adapter.subscriptionAdapterDecorations
import com.calberio.route.ui.subscriptions.adapter.SubscriptionItem
import com.calberio.sdk.R as SdkR
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscriptionsSettingsFragment :
    CoreFragment<SubscriptionsSettingsFragmentBinding, SubscriptionsViewModel>() {

    /**
     * Cleared together with the view and set again in every onCreateView, so it must not be read
     * before the view is created or after it is destroyed.
     */
    private var adapter: AsyncListDifferDelegationAdapter<SubscriptionItem> by autoClearedValue()

    override val viewModel: SubscriptionsViewModel by viewModel()

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(
        titleString = getString(CoreR.string.transitpass_my_subscriptions),
        backListener = View.OnClickListener { onBackPressed() },
    )

    override fun transactionOptions() = FragNavTransactionOptions().apply {
        enterAnimation = SdkR.anim.anim_slide_in_left
        exitAnimation = SdkR.animator.anim_fade_out
        popEnterAnimation = SdkR.animator.anim_fade_in
        popExitAnimation = SdkR.anim.anim_slide_out_right
    }

    /**
     * Also reached from the toolbar back listener. It only starts a save; the actual pop waits for
     * the onSubscriptionsSaved event.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onSaveSubscriptions()

        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = SubscriptionsSettingsFragmentBinding.inflate(inflater, container, false).also {
        binding = it

        // Row callbacks are method references on the view model, so every toggle or frequency
        // change updates its state at once.
        adapter = subscriptionAdapter(
            onCategoryClicked = viewModel::onCategoryClicked,
            onExplanationClicked = viewModel::onExplanationLinkClicked,
            onValueClicked = viewModel::onValueClicked,
            onEnableEverythingClicked = {},
            onCategoryExplanationClicked = viewModel::onCategoryExplanationLinkClicked,
        )

        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(requireContext())

        // The decorations are built from the same adapter instance that the list displays.
        subscriptionAdapterDecorations(requireContext(), adapter).forEach { decoration ->
            binding.list.addItemDecoration(decoration)
        }
    }.root

    override fun SubscriptionsViewModel.registerUI() {
        onSubscriptionsSaved.observeEvent(viewLifecycleOwner) { event ->
            when (event) {
                // With no changes the screen pops without feedback. On success it shows a toast
                // first. On failure it stays open until the dialog's close button pops it, and if
                // alert returns null no dialog is shown.
                SaveSubscriptions.NoChanges -> findNavController().popBack()
                SaveSubscriptions.Success -> {
                    Toast.makeText(requireContext(), R.string.transitpass_save_success, Toast.LENGTH_SHORT).show()
                    findNavController().popBack()
                }
                SaveSubscriptions.Failed -> {
                    alert {
                        setMessageResource(R.string.transitpass_error_could_not_save)
                        negativeButton(CoreR.string.close) { findNavController().popBack() }
                    }?.show()
                }
            }
        }

        items.observe(viewLifecycleOwner) { items ->
            adapter.setItems(items)
        }

        requestOpenLink.observeEvent(viewLifecycleOwner) {
            viewModel.openBrowser(requireContext(), it)
        }

        // The sublevel screen gets the event's name and level and uses the same slide and fade
        // animations as this fragment.
        requestOpenSublevel.observeEvent(viewLifecycleOwner) { data ->
            findNavController().navigate(
                SubscriptionsSettingsSublevelFragment(),
                SubscriptionsSettingsSublevelFragment.withArguments(data.value.name, data.value.level),
                FragNavTransactionOptions().apply {
                    enterAnimation = SdkR.anim.anim_slide_in_left
                    exitAnimation = SdkR.animator.anim_fade_out
                    popEnterAnimation = SdkR.animator.anim_fade_in
                    popExitAnimation = SdkR.anim.anim_slide_out_right
                }.also { it.enableAnimations = true },
            )
        }

        // The progress bar's visibility follows the loading flag directly.
        loading.observe(viewLifecycleOwner) {
            binding.progressBar.isVisible = it
        }
    }
}
