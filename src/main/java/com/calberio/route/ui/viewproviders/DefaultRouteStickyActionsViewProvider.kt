/*
 * Builds and drives a sticky bar with arrive-earlier and go-later buttons. addLayout inflates the
 * bar, puts it in place of whatever the parent held, and reports each button click to the caller
 * as a RouteStickyActions value. updateVisibility then shows or hides the buttons, the divider and
 * the parent from two flags. Both methods share the binding, so addLayout must be called before
 * updateVisibility.
 */
package com.calberio.route.ui.viewproviders

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.calberio.feature.interop.route.RouteStickyActions
import com.calberio.feature.interop.route.RouteStickyActionsViewProvider
import com.calberio.feature.interop.route.RouteStickyBindingVisibility
import com.calberio.route.databinding.RouteTimeStickyActionsBinding
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.visible
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.flow.StateFlow

public class DefaultRouteStickyActionsViewProvider : RouteStickyActionsViewProvider {

    /**
     * This is assigned only in addLayout, and each call replaces it. Reading it in
     * updateVisibility before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: RouteTimeStickyActionsBinding

    override fun addLayout(
        fragment: NavigationFragment,
        parent: FrameLayout,
        onClick: (RouteStickyActions) -> Unit,
        isRefreshButtonEnabled: StateFlow<Boolean>
    ) {
        binding = RouteTimeStickyActionsBinding.inflate(LayoutInflater.from(fragment.context))
        // Clearing the parent first stops repeated addLayout calls from stacking several bars in
        // the same container.
        parent.removeAllViews()
        parent.addView(binding.root)

        binding.arriveEarlierButton.setOnClickListener {
            onClick(RouteStickyActions.ARRIVE_EARLIER)
        }
        binding.goLaterButton.setOnClickListener {
            onClick(RouteStickyActions.GO_LATER)
        }
    }

    override fun updateVisibility(
        parent: FrameLayout,
        visibility: RouteStickyBindingVisibility,
    ) {
        // With both flags set, the divider and both buttons are shown with duration 150, the
        // parent with duration 100, and the guideline is placed at 0.5.
        if (visibility.isArriveEarlierVisible && visibility.isLeaveLaterVisible) {
            binding.updateJourneyTimeDivider.visible(animate = true, duration = 150)
            binding.arriveEarlierButton.visible(animate = true, duration = 150)
            binding.goLaterButton.visible(animate = true, duration = 150)
            parent.visible(animate = true, duration = 100)
            binding.timeCenterHorizontalGuideline.setGuidelinePercent(0.5f)
        } else if (visibility.isLeaveLaterVisible) {
            binding.updateJourneyTimeDivider.gone(animate = true)
            binding.goLaterButton.visible(animate = true, duration = 150)
            binding.arriveEarlierButton.gone(animate = true)
            parent.visible(animate = true, duration = 100)
            binding.timeCenterHorizontalGuideline.setGuidelinePercent(0f)
        } else if (visibility.isArriveEarlierVisible) {
            binding.updateJourneyTimeDivider.gone(animate = true)
            binding.arriveEarlierButton.visible(animate = true, duration = 150)
            binding.goLaterButton.gone(animate = true)
            parent.visible(animate = true, duration = 100)
            binding.timeCenterHorizontalGuideline.setGuidelinePercent(1f)
        } else {
            parent.gone(animate = true, duration = 500)
        }
    }
}
