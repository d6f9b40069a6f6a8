/*
 * Hosts the thematic map screen. It binds both view models to the layout and nests a map fragment
 * fetched from Koin, whose async map callback goes to ThematicGoogleMapViewModel. Layer events
 * from ThematicMapViewModel are forwarded to the map view model. A traffic alerts button opens the
 * subscriptions screen when a user is connected and otherwise shows a login prompt.
 */
package com.`is`.android.views.thematicmap.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.calberio.design.tools.alert
import com.calberio.feature.transport.roadalerts.RoadAlertSubscriptionFragment
import com.calberio.features.Authentication
import com.calberio.maps.SupportMapFragment
import com.calberio.sdk.result.observeEvent
import com.`is`.android.R
import com.`is`.android.databinding.ThematicMapFragmentBinding
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.tools.NestedFragmentBuilder
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

class ThematicMapFragment : NavigationFragment() {
    private lateinit var binding: ThematicMapFragmentBinding
    private val viewModel: ThematicMapViewModel by viewModel()

    private val mapViewModel: ThematicGoogleMapViewModel by viewModel()

    /**
     * Runs at construction, so navigation events are already off before any lifecycle callback.
     */
    init {
        setNavigationEventsEnabled(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit and only assigned here, so it cannot be touched before onCreateView
        // has run.
        binding = ThematicMapFragmentBinding.inflate(inflater, container, false).apply {
            this.viewModel = this@ThematicMapFragment.viewModel
            mapViewModel = this@ThematicMapFragment.mapViewModel
            // Without a lifecycle owner, LiveData used in layout expressions would not refresh the
            // views.
            lifecycleOwner = this@ThematicMapFragment.viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // map fragment provided by Koin
        val mapFragment = getKoinScope().get<Fragment>(named("SupportMapFragmentStringQualifier"))
        // The nested map is added to childFragmentManager, which ties its lifecycle to this
        // fragment.
        NestedFragmentBuilder(childFragmentManager, false).apply {
            // The cast throws if Koin's qualified Fragment is not a SupportMapFragment.
            val map = fragment(mapFragment, R.id.map) as SupportMapFragment
            // The callback is registered before build() is called on the builder.
            map.getMapAsync(mapViewModel)
            build()
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, even if the
        // fragment instance lives on.
        viewModel.layerChangedAction.observeEvent(viewLifecycleOwner) {
            mapViewModel.updateMapGroundOverlay(it)
        }

        // The flag is the result of tokenRepository.hasConnectedUser() from
        // ThematicMapViewModel.onNavigateToSubscriptions.
        viewModel.navigateToSubscriptionsAllowed.observeEvent(viewLifecycleOwner) { isConnected ->
            if (isConnected) {
                findNavController().navigate(RoadAlertSubscriptionFragment::class)
            } else {
                // alert returns a nullable dialog, so show() is only called when one was built.
                alert {
                    setTitleResource(com.calberio.feature.transport.R.string.roadalerts_title)
                    setMessageResource(com.calberio.feature.transport.R.string.roadalerts_login_redirect_message)
                    positiveButton(com.calberio.feature.transport.R.string.roadalerts_login_action) {
                        findNavController().navigate(Authentication.getMainClass(requireContext()))
                    }
                    // The empty lambda means this button only dismisses the dialog.
                    negativeButton(com.calberio.core.R.string.close) { }
                }?.show()
            }
        }

        binding.mapTrafficAlerts.apply {
            // Visibility comes from a boolean resource, but the click listener is attached either
            // way.
            isVisible = resources.getBoolean(com.calberio.feature.transport.R.bool.enable_road_alerts_subscriptions)
            setOnClickListener { viewModel.onNavigateToSubscriptions() }
        }
    }
}
