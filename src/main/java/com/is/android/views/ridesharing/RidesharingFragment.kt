/*
 * Shows the carpooling menu as a column of rows built from the shared RidesharingMenuItem entries,
 * and sends each tapped row to an activity, a fragment or search. Once the view exists the rows
 * are built. After that, every notification count emitted by the view model is stored and all rows
 * are rebuilt, so the notifications row shows the new count. The fragment calls
 * clearLightStatusBar while it is resumed and setLightStatusBar again on pause. Subclasses can
 * override initItems to change which rows appear.
 */
package com.`is`.android.views.ridesharing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.calberio.core.util.launchSearch
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.data.ridesharing.RidesharingItem
import com.`is`.android.databinding.RidesharingFragmentBinding
import com.`is`.android.databinding.RidesharingMenuItemBinding
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR

open class RidesharingFragment : NavigationFragment(), RidesharingItemListener {


    private lateinit var binding: RidesharingFragmentBinding

    private val viewModel: RidesharingViewModel by viewModel()

    /**
     * Holds the rows to show; it is cleared before initItems fills it, so rows are never repeated
     * across rebuilds.
     */
    private val ridesharingList = arrayListOf<RidesharingItem>()


    /**
     * Both colors are null when no context is attached, while getString needs an attached
     * fragment.
     */
    override fun hasToolbar(): ToolbarOptions {
        val primaryColor = context?.let { ContextCompat.getColor(it, DesignR.color.networkPrimaryColor) }
        val white = context?.let { ContextCompat.getColor(it, DesignR.color.white) }
        return ToolbarOptions(
                title = getString(CoreR.string.nav_carpooling),
                titleColorTint = white,
                navigationIconTint = white,
                background = primaryColor
        )
    }

    /**
     * Holds the last count from the view model, read by initItems for the notifications row; it
     * stays 0 until the flow emits.
     */
    protected var userNotificationCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RidesharingFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRidesharingItems()

        // Collection ends with the view's lifecycle scope. Each emission rebuilds every row, so a
        // count of 3 replaces all four rows, not only the notifications one.
        viewModel.notificationCount.onEach {
            userNotificationCount = it
            refreshRidesharingItems()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        activity?.let { clearLightStatusBar(it) }
    }

    override fun onPause() {
        super.onPause()
        activity?.let { setLightStatusBar(it) }
    }

    /**
     * The order is clear, fill, then inflate. inflateItemView only appends to the container, so
     * the caller must empty it first when rows are already shown.
     */
    private fun setupRidesharingItems() {
        ridesharingList.clear()
        ridesharingList.initItems()
        ridesharingList.inflateItemView()
    }

    /**
     * Empties the section container before setupRidesharingItems appends fresh rows. If there is
     * no view, nothing is removed.
     */
    private fun refreshRidesharingItems() {
        view?.let {
            it.findViewById<ViewGroup>(R.id.container_ridesharing_section)?.removeAllViews()
        }
        setupRidesharingItems()
    }

    /**
     * With ENABLE_COMMUNITIES the rows are trips, route propose, events and notifications; without
     * it there are three. The notifications entry is one shared lazy object, so the count is
     * written onto that same instance on every rebuild.
     */
    open fun MutableList<RidesharingItem>.initItems() {
        add(RidesharingMenuItem.trips)
        add(RidesharingMenuItem.routePropose)
        if (Contents.get().network.hasOption("ENABLE_COMMUNITIES")) { add(RidesharingMenuItem.events) }
        add(RidesharingMenuItem.notifications.apply { notificationCount = userNotificationCount })
    }

    private fun List<RidesharingItem>.inflateItemView() {
        for (item in this) {
            // Each row is inflated without a parent and then added to the section, and its binding
            // gets the item plus this fragment as the click listener.
            val viewBinding = RidesharingMenuItemBinding.inflate(LayoutInflater.from(context)).apply {
                this.item = item
                this.listener = this@RidesharingFragment
            }
            binding.containerRidesharingSection.addView(viewBinding.root)
        }
    }

    /**
     * ACTIVITY uses activityClass and falls back to the item's intent only when no class is set.
     * SWITCH_FRAGMENT creates the fragment through its no-argument constructor and navigates to
     * it. A null action does nothing.
     */
    override fun onItemClicked(item: RidesharingItem) {
        when (item.action) {
            RidesharingItem.Action.ACTIVITY -> {
                item.activityClass?.let {
                    startActivity(Intent(context, it.java))
                } ?: item.intent?.let {
                    startActivity(it)
                }
            }
            RidesharingItem.Action.SWITCH_FRAGMENT -> {
                item.fragmentClass?.let {
                    findNavController().navigate(it.java.newInstance())
                }
            }
            RidesharingItem.Action.LAUNCH_SEARCH -> {
                launchSearch()
            }
            null -> Unit
        }
    }


}
