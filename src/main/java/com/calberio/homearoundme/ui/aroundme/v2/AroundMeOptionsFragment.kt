/*
 * Shows the around-me options as a list of settings rows, filled from the view model's grouped
 * options. It reacts to two view model events: opening a sublevel screen for a chosen category,
 * and asking for location permission. The fragment owns the activity result launchers used for the
 * permission flow and passes them to checkLocationPermission. When permission is not yet granted,
 * the location usability flow is watched and each unhandled "usable" value runs again the callback
 * the view model supplied.
 */
package com.calberio.homearoundme.ui.aroundme.v2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.util.CoreFragment
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.core.util.location.RequestLocation
import com.calberio.core.util.location.checkLocationPermission
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.ui.settingsAdapter
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.category.nameRes
import com.calberio.homearoundme.databinding.AroundMeV2OptionsFragmentBinding
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.observeEvent
import com.`is`.android.sharedextensions.navigationBarInsets
import com.ncapdevi.fragnav.ToolbarOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class AroundMeOptionsFragment : CoreFragment<AroundMeV2OptionsFragmentBinding, AroundMeOptionsViewModel>() {

    override val viewModel: AroundMeOptionsViewModel by viewModel()

    /**
     * Created when the fragment is constructed, so the launchers are set up once per fragment
     * instance rather than once per view. locationClient is a getter, so the view model is only
     * read when the client is actually used.
     */
    private val locationPermission = object : RegisterLocationPermission {
        override val locationClient: FusedLocationClient
            get() = viewModel.fusedLocationClient
        override var settingsPermissionResultLauncher: ActivityResultLauncher<Intent> =
            registerSettingsPermission(this@AroundMeOptionsFragment)
        override var settingsLocationResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
            registerSettingsLocation(this@AroundMeOptionsFragment)
        override var locationPermissionResultLauncher: ActivityResultLauncher<Array<String>> =
            registerLocationPermission(this@AroundMeOptionsFragment)

        // Both flows start with Event(false), and values are wrapped in Event so each one is
        // consumed at most once through contentIfNotHandled.
        override val locationUsability: MutableStateFlow<Event<Boolean>> =
            MutableStateFlow(Event(false))
        override val locateUser: MutableStateFlow<Event<Boolean>> = MutableStateFlow(Event(false))
    }

    override fun hasToolbar(): ToolbarOptions? =
        ToolbarOptions(title = getString(R.string.proximity_trip_options_title))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AroundMeV2OptionsFragmentBinding.inflate(inflater, container, false)
        // A new pool is made for each view and shared by the adapter's row types.
        val viewPool = RecyclerView.RecycledViewPool()
        binding.optionsList.apply {
            // No item animator, so rows do not animate when setItems applies a diffed list.
            itemAnimator = null
            adapter = settingsAdapter(viewPool)
            layoutManager = LinearLayoutManager(requireContext())
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.optionsList.navigationBarInsets()
    }

    override fun AroundMeOptionsViewModel.registerUI() {
        // The safe cast means updates are silently dropped if the adapter is not an
        // AsyncListDifferDelegationAdapter. The cast is unchecked because the generic type is
        // erased at runtime.
        viewModel.getGroupedOptions(requireContext()).observe(viewLifecycleOwner) {
            @Suppress("UNCHECKED_CAST")
            (binding.optionsList.adapter as? AsyncListDifferDelegationAdapter<SettingsItem>)?.setItems(it)
        }

        viewModel.requestNavigateTo.observeEvent(viewLifecycleOwner) {
            // The localized title is resolved here, and the category's name is passed as the
            // sublevel's key.
            val title = resources.getString(it.nameRes)
            findNavController().navigate(
                AroundMeOptionsSublevelFragment
                    .newInstance(title, it.name)
            )
        }

        // A local variable captured by the observer below, so it covers a single view's lifetime.
        var locationObservationJob: Job? = null
        // The callback is only wired up when checkLocationPermission returns false.
        viewModel.requestLocationPermission.observeEvent(viewLifecycleOwner) { callback ->
            if (!requireActivity().checkLocationPermission(
                    RequestLocation(
                        locationPermissionResultLauncher = locationPermission.locationPermissionResultLauncher,
                        settingsPermissionResultLauncher = locationPermission.settingsPermissionResultLauncher
                    ),
                    {}
                )
            ) {
                // The previous collector is cancelled so only the latest pending request gets
                // results. A StateFlow gives a new collector its current value first, so that
                // stored event reaches this callback if it has not been handled yet. The job runs
                // in the view's lifecycle scope and stops when the view is destroyed.
                locationObservationJob?.cancel()
                // Forward location usability changes to the pending request
                locationObservationJob =
                    locationPermission.locationUsability.onEach { event ->
                        event.contentIfNotHandled?.takeIf { it }?.let { callback() }
                    }
                        .launchIn(viewLifecycleOwner.lifecycleScope)
            }
        }

    }

}
