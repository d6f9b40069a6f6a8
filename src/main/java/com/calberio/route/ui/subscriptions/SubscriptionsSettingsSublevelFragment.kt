/*
 * Shows a list of subscription items for one level of a settings hierarchy and forwards every
 * click, info, delete, toggle and select action from the list to the view model. The view model
 * drives the screen through three observed streams: the current items, a link to open in another
 * app, and a request to open a child level. A child-level request pushes a fresh instance of this
 * same fragment, passing the child's name and level as arguments. That name then becomes the new
 * screen's toolbar title. The adapter must exist before the items observer fires, because that
 * observer writes straight into it.
 */
package com.calberio.route.ui.subscriptions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R
import com.calberio.core.util.CoreFragment
import com.calberio.route.databinding.SubscriptionsSettingsSublevelFragmentBinding
import com.calberio.route.ui.subscriptions.adapter.SubscriptionItem
import com.calberio.route.ui.subscriptions.adapter.subscriptionAdapter
import com.calberio.route.ui.subscriptions.adapter.subscriptionAdapterDecorations
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.`is`.android.sharedextensions.bundleOf
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscriptionsSettingsSublevelFragment : CoreFragment<SubscriptionsSettingsSublevelFragmentBinding, SubscriptionsSublevelViewModel>() {

    override val viewModel: SubscriptionsSublevelViewModel by viewModel()

    /**
     * Set in onCreateView and later read by the items observer in registerUI.
     */
    private var adapter: AsyncListDifferDelegationAdapter<SubscriptionItem> by autoClearedValue()

    /**
     * An instance created without withArguments has no name argument, so it falls back to the
     * generic subscriptions title.
     */
    override fun hasToolbar() = ToolbarOptions(
        title = arguments?.getString(KEY_PARENT_NAME)
            ?: resources.getString(R.string.transitpass_my_subscriptions)
    )

    /**
     * Entering slides in from the left, and popping slides back out to the right, with fades for
     * the screen underneath.
     */
    override fun transactionOptions(): FragNavTransactionOptions = FragNavTransactionOptions().apply {
        enterAnimation = com.calberio.sdk.R.anim.anim_slide_in_left
        exitAnimation = com.calberio.sdk.R.animator.anim_fade_out
        popEnterAnimation = com.calberio.sdk.R.animator.anim_fade_in
        popExitAnimation = com.calberio.sdk.R.anim.anim_slide_out_right
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SubscriptionsSettingsSublevelFragmentBinding.inflate(inflater, container, false)

        adapter = subscriptionAdapter(
            onCategoryClicked = viewModel::onCategoryClicked,
            onExplanationClicked = viewModel::onExplanationClicked,
            onValueClicked = viewModel::onValueClicked,
            onEnableEverythingClicked = viewModel::onEnableAllClicked,
            onCategoryExplanationClicked = viewModel::onCategoryExplanationClicked
        )

        // A vertical linear list, in which each decoration is added once each time the view is
        // created.
        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(requireContext())

        requireContext().run {
            subscriptionAdapterDecorations(this, adapter).forEach {
                binding.list.addItemDecoration(it)
            }
        }

        return binding.root
    }

    override fun SubscriptionsSublevelViewModel.registerUI() {
        // The observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        items.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }

        // The URL is parsed and handed to whatever activity handles ACTION_VIEW.
        requestOpenLink.observeEvent(viewLifecycleOwner) { url ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        // For example, an item named Bus at level 2 yields a bundle with the name Bus and the
        // level 2, so the pushed screen is titled Bus.
        requestOpenSublevel.observeEvent(viewLifecycleOwner) {
            findNavController().navigate(
                fragment = SubscriptionsSettingsSublevelFragment(),
                args = withArguments(it.value.name, it.value.level),
                options = FragNavTransactionOptions().apply {
                    enterAnimation = com.calberio.sdk.R.anim.anim_slide_in_left
                    exitAnimation = com.calberio.sdk.R.animator.anim_fade_out
                    popEnterAnimation = com.calberio.sdk.R.animator.anim_fade_in
                    popExitAnimation = com.calberio.sdk.R.anim.anim_slide_out_right
                    // Resolves to the fragment's own flag, not the options
                    enableAnimations = true
                }
            )
        }
    }

    companion object {
        const val KEY_PARENT_NAME = "parent_name"
        const val KEY_PARENT_LEVEL = "parent_level"

        /**
         * The level is stored as an Int beside the name, under the keys declared above.
         */
        fun withArguments(parentKey: String, parentLevel: Int): Bundle = bundleOf(
            KEY_PARENT_NAME to parentKey,
            KEY_PARENT_LEVEL to parentLevel
        )
    }
}
