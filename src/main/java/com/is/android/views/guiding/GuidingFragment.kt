/*
 * Hosts a live guidance screen and only starts guidance after location access has been confirmed.
 * The confirmation chain runs checkLocPermission, then the location-settings check, then
 * initViewModelIfPossible. Each step that shows a prompt stops the chain and resumes it from the
 * matching result launcher. The launcher calls initViewModelIfPossible again, or it ends in
 * alertGeofenceException, whose OK button leaves the screen. Once the chain passes, the fragment
 * initialises the view models, binds GuidingService for position updates, and forwards view-model
 * events to the nested map and steps fragments.
 */
package com.`is`.android.views.guiding

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.calberio.commonservices.ApiException
import com.calberio.core.R
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.util.location.PermissionBehavior
import com.calberio.core.util.location.RequestLocation
import com.calberio.core.util.location.checkLocationPermission
import com.calberio.core.util.location.explainBackgroundPermission
import com.calberio.core.util.location.explainRationale
import com.calberio.design.R as DesignR
import com.calberio.design.tools.alert
import com.calberio.design.ui.paulAlert
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.maps.model.LatLng
import com.calberio.sdk.result.observeEvent
import com.`is`.android.databinding.GuidingFragmentBinding
import com.`is`.android.sharedextensions.hasNotPermission
import com.`is`.android.sharedextensions.hasPermission
import com.`is`.android.views.guiding.geofencing.GuidingGeofencingHelper
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.geofencing.GuidingService
import com.`is`.android.views.guiding.map.GuidingMapFragment
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.NavigationStatus
import com.`is`.android.views.guiding.model.guidingSteps
import com.`is`.android.views.guiding.model.hasBikeGuiding
import com.`is`.android.views.guiding.model.hasKickscooterGuiding
import com.`is`.android.views.guiding.steps.GuidingStepsFragment
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.tools.NestedFragmentBuilder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Any dead end in the permission or settings flow always leads back through onBackPressed.
 * Guidance never starts without the needed location access.
 */
class GuidingFragment : NavigationFragment(hasTabs = false), NavigationFragment.OnFragmentViewChange {

    private val locationClient: FusedLocationClient by inject()
    private val navigateToJourney: NavigateToTripSearchFragmentUseCase by inject()
    private val viewModel: GuidingViewModel by viewModel()
    private val bikeGuidingViewModel: BikeGuidingViewModel by viewModel()

    /**
     * Counts failed location-settings checks in checkPermissionsAndLocSettings. The first two
     * failures launch the resolution intent and the third shows the error alert. Nothing in this
     * class resets it, so the limit holds for the fragment's lifetime.
     */
    private var settingsLaunchedCounter: Int = 0

    /**
     * Called after the location-settings resolution. RESULT_OK restarts the whole chain so the
     * settings check runs again; any other result ends in the error alert.
     */
    private val settingsLocationResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            initViewModelIfPossible()
        } else {
            alertGeofenceException()
        }
    }

    /**
     * Shared by the foreground request and by explainBackgroundPermission, so both kinds of grant
     * land here.
     */
    private val locationPermissionResultLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.isNotEmpty()) {
                // All requested permissions must be granted. A single denial shows the rationale
                // instead of retrying.
                if (permissions.values.all { it }) {
                    initViewModelIfPossible()
                } else {
                    explainLocation()
                }
            } else {
                initViewModelIfPossible()
            }
        }

    /**
     * Returning from system settings gives no permission result, so the background permission is
     * checked directly.
     */
    private val settingsResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The comparison with false also treats a null context as granted, which re-enters the
        // chain.
        if (context?.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != false) {
            initViewModelIfPossible()
        } else {
            alertGeofenceException()
        }
    }

    /**
     * On Q only, the background permission is requested together with fine location. On later
     * versions only fine location is requested here, and checkLocPermission asks for background
     * location separately when geofencing needs it.
     */
    private val request: RequestLocation = RequestLocation(
        permissions = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
        ),
        titleRationale = R.string.guiding_location_permission_title,
        messageRationale = R.string.guiding_location_foreground_permission_message,
        locationPermissionResultLauncher = locationPermissionResultLauncher,
        permissionBehavior = PermissionBehavior.DEFAULT
    )

    private lateinit var binding: GuidingFragmentBinding
    private var mapFragment: GuidingMapFragment? = null
    private var stepsFragment: GuidingStepsFragment? = null

    /**
     * Set and cleared only by serviceConnection. It stays null until the asynchronous bind
     * completes, so every use of it is null-safe.
     */
    private var guidingService: GuidingService? = null
    /**
     * Lets onStop unbind only after a bind has been requested, which avoids a second unbind.
     */
    private var serviceBound: Boolean = false

    private var serviceRequested: Boolean = false

    private var endingStepDialog: AlertDialog? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            guidingService = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as? GuidingService.LocalBinder
            guidingService = binder?.getService()
            serviceBound = true
        }

    }

    /**
     * Kept as one instance so removeObserver can detach exactly the observer that was added when
     * tracking was enabled.
     */
    private val positionTrackingObserver = Observer<LatLng> {
        mapFragment?.goToPosition(it)
    }

    override fun onStatusBarPaddingSet(padding: Int) = setStatusBarPadding(padding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GuidingFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the permission chain before the observers below are registered. Any prompt it
        // shows completes later through a launcher.
        initViewModelIfPossible()
        // Switches the centre-button icon, and attaches or detaches live position updates from the
        // bound service. If the service is not connected yet, the icon still changes but no
        // position is followed.
        viewModel.positionTrackingEnabled.observe(viewLifecycleOwner) { enable ->
            if (enable) {
                binding.actionCenterPosition.setImageDrawable(AppCompatResources.getDrawable(requireContext(), DesignR.drawable.ic_gps_fixed_black_24dp))
                guidingService?.currentPosition?.observe(viewLifecycleOwner, positionTrackingObserver)
            } else {
                binding.actionCenterPosition.setImageDrawable(AppCompatResources.getDrawable(requireContext(), DesignR.drawable.ic_gps_not_centered))
                guidingService?.currentPosition?.removeObserver(positionTrackingObserver)
            }
        }
        // Null values are ignored, so only real step-ending events open the dialog.
        viewModel.alertStepEnding.observe(viewLifecycleOwner) { if (it != null) onAlertStepEnding() }
        viewModel.notifyGeofenceException.observe(viewLifecycleOwner) {
            if (it != null) alertGeofenceException(it)
        }
        // Each emission is a pair of navigation status and journey, destructured here.
        bikeGuidingViewModel.guidingStatus.observe(viewLifecycleOwner) { (navigationStatus, journey) ->
            onBikeGuidingStatus(navigationStatus, journey)
        }
        viewModel.launchNewJourney.observeEvent(viewLifecycleOwner) { (fromPOI, toPOI) ->
            navigateToJourney(findNavController(), fromPOI, toPOI)
        }
        // The toast is skipped if the fragment is no longer attached.
        viewModel.errorNewJourney.observeEvent(viewLifecycleOwner) { context?.let { Toast.makeText(it, R.string.error_generic, Toast.LENGTH_SHORT).show() } }
        // The same value drives both the map buildings and the 3D button icon, so the two stay in
        // sync.
        viewModel.isBuildingEnabled.observe(viewLifecycleOwner) {
            mapFragment?.setBuildingsEnabled(it)
            change3dActionIcon(binding.action3d, it)
        }
        viewModel.animateMapTilt.observeEvent(viewLifecycleOwner) { mapFragment?.animateMapTilt(it) }
        initViews()
    }

    /**
     * Resizes the status-bar background view to the given inset. If its layout params are not
     * ConstraintLayout params, nothing changes.
     */
    private fun setStatusBarPadding(padding: Int) {
        with(binding.statusBarBackground) {
            (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.height = padding
                requestLayout()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (serviceRequested && !serviceBound) {
            bindGuidingService()
        }
    }

    private fun bindGuidingService() {
        Intent(requireContext(), GuidingService::class.java).also { intent ->
            serviceBound = activity?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE) == true
        }
    }

    override fun onStop() {
        super.onStop()
        // The service is bound to the activity, so it is unbound there as well, and serviceBound
        // is reset to match.
        if (serviceBound) {
            activity?.unbindService(serviceConnection)
            serviceBound = false
        }
    }

    /**
     * Final step of the chain, run only when the location settings check succeeds. If the last
     * known position is out of bounds, a non-cancellable alert offers only Close, which leaves the
     * screen. Otherwise the view model is initialised, bike or kick-scooter itineraries are loaded
     * as road-map arguments arrive, and GuidingService is bound.
     */
    private fun initViewModelIfPossible() {
        checkPermissionsAndLocSettings {
            if (!locationClient.isLastPositionInBounds()) {
                context?.let {
                    it.paulAlert(
                        paul = { context -> loadingLocation(context) },
                        viewBinding = {
                            title.setText(R.string.location_disclosure_title)
                            body.text = requireContext().getString(R.string.position_not_in_bounds)
                        },
                        builder = {
                            negativeButton(R.string.close) { onBackPressed() }
                            setCancelable(false)
                        }
                    )
                        ?.show()
                }
            } else {
                viewModel.init()
                viewModel.guidingRoadMapArgs.observe(viewLifecycleOwner) { journey ->
                    journey?.let {
                        // Bike and kick-scooter journeys both use the bike guidance loader. Other
                        // journeys load no extra itinerary here.
                        if (journey.journey.hasBikeGuiding(requireContext())) {
                            bikeGuidingViewModel.loadBikeGuidanceItinerary(journey)
                        } else if (journey.journey.hasKickscooterGuiding(requireContext())) {
                            bikeGuidingViewModel.loadBikeGuidanceItinerary(journey)
                        }
                    }
                }

                // BIND_AUTO_CREATE creates the service if it is not already running.
                // serviceConnection receives the instance once binding completes.
                serviceRequested = true
                bindGuidingService()
            }
        }
    }

    /**
     * The settings check runs only when checkLocPermission returns true. Otherwise the chain
     * continues from a permission or settings launcher.
     */
    private fun checkPermissionsAndLocSettings(successCallback: (() -> Unit)? = null) {
        if (checkLocPermission()) {
            locationClient.checkLocationSettings(
                activity = requireActivity(),
                successCallback = successCallback,
                failureCallback = {
                    if (++settingsLaunchedCounter >= 3) {
                        alertGeofenceException()
                    } else {
                        settingsLocationResultLauncher.launch(IntentSenderRequest.Builder(it).build())
                    }
                }
            )
        }
    }

    private fun checkLocPermission(): Boolean {
        // With no attached activity, no check or prompt is attempted.
        activity ?: return false

        // Returns whether foreground access is granted. When it is not, the helper may show a
        // prompt whose result arrives at locationPermissionResultLauncher.
        val hasLocPermission = requireActivity().checkLocationPermission(
            request = request,
            onPermissionDenied = { alertGeofenceException() }
        )

        // Without geofencing, background location is not required, so foreground access is enough.
        if (!viewModel.isGeofencingEnabled) {
            return hasLocPermission
        }

        // On Q and later, geofencing also needs background location. If only that is missing, the
        // explanation is shown and false stops the chain until a launcher resumes it.
        return if (hasLocPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && requireContext().hasNotPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            requireActivity().explainBackgroundPermission(
                launcherPermission = locationPermissionResultLauncher,
                launcherSettings = settingsResultLauncher,
                title = R.string.guiding_location_background_permission_title,
                message = R.string.guiding_location_background_permission_message,
                onSettingsOpeningFailed = {
                    alertGeofenceException()
                }
            )
            false
        } else {
            hasLocPermission
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onMainScreenResumed()
        // Paired with onSentToBackground in onPause so the bike view model knows when the screen
        // is visible.
        bikeGuidingViewModel.onBroughtToForeground()
    }

    override fun onPause() {
        super.onPause()
        bikeGuidingViewModel.onSentToBackground()
    }

    private fun initViews() {
        // Stopping needs confirmation. On confirm, both view models stop before the screen is
        // left.
        binding.stopGuidance.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.guided_roadmap_close_prompt_title)
                .setPositiveButton(R.string.guiding_roadmap_close_prompt_stop) { _, _ ->
                    viewModel.onStopGuiding()
                    bikeGuidingViewModel.stopNavigation()
                    onBackPressed()
                }
                .setNegativeButton(R.string.KEY_CANCEL, null)
                .show()
        }
        binding.back.setOnClickListener { onBackPressed() }
        binding.actionCenterPosition.setOnClickListener { viewModel.onClickCenter() }
        binding.newJourney.setOnClickListener { viewModel.onNewJourney(requireActivity()) }
        // The 3D button is shown only if the bool resource enables it.
        binding.action3d.visibility = if (requireContext().resources.getBoolean(com.`is`.android.R.bool.guiding_action_3d_enabled)) View.VISIBLE else View.GONE
        binding.action3d.setOnClickListener { viewModel.toggleBuildingEnabled(true) }
        initMapFragment()
        initStepsFragment()
    }

    /**
     * The icon and description show the mode a tap switches to: while buildings are on, the button
     * offers 2D.
     */
    private fun change3dActionIcon(fab: FloatingActionButton, buildingEnabled: Boolean) {
        if (buildingEnabled) {
            fab.contentDescription = getString(R.string.two_dimension_switch_button_description)
            fab.setImageDrawable(AppCompatResources.getDrawable(fab.context, DesignR.drawable.ic_map_2d))
        } else {
            fab.contentDescription = getString(R.string.three_dimension_switch_button_description)
            fab.setImageDrawable(AppCompatResources.getDrawable(fab.context, DesignR.drawable.ic_map_3d))
        }
    }

    private fun initMapFragment() {
        // The null check stops a second nested fragment from being created and added if the views
        // are initialised again.
        if (mapFragment == null) {
            val fb = NestedFragmentBuilder(childFragmentManager, false)
            mapFragment = fb.fragment(GuidingMapFragment::class, com.`is`.android.R.id.map_fragment_container) as GuidingMapFragment
            fb.build()
        }
    }

    private fun initStepsFragment() {
        if (stepsFragment == null) {
            val fb = NestedFragmentBuilder(childFragmentManager, false)
            stepsFragment = fb.fragment(GuidingStepsFragment::class, com.`is`.android.R.id.steps_fragment_container) as GuidingStepsFragment
            fb.build()
        }
    }

    /**
     * Re-shows the foreground rationale after a denial. The copied request also carries
     * settingsResultLauncher, so a return from settings is handled there.
     */
    private fun explainLocation() {
        activity?.explainRationale(
            launcher = request.copy(settingsPermissionResultLauncher = settingsResultLauncher),
            onPermissionDenied = {
                alertGeofenceException()
            }
        )
    }

    /**
     * The message defaults to the unavailable text. Only an ApiException status can change it: too
     * many geofences gets its own text, and any other status switches to the permission text when
     * permissions are missing. A null or other exception keeps the default.
     */
    private fun alertGeofenceException(geofenceException: GuidingManager.GeofenceException? = null) {
        var textMessageToShow = R.string.guiding_geofence_error_unavailable_text
        when (val e = geofenceException?.exception) {
            is ApiException -> when (e.statusCode) {
                GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> textMessageToShow = R.string.guiding_geofence_error_unavailable_text
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> textMessageToShow = R.string.guiding_geofence_error_too_many_geofences_text
                else -> {
                    if (!GuidingGeofencingHelper.checkPermissions(requireContext())) {
                        textMessageToShow = R.string.guiding_geofence_permission_text
                    }
                }
            }
        }

        // Non-cancellable, so the only way out is OK, which leaves the screen.
        alert {
            setTitleResource(R.string.guiding_geofence_error_title)
            setMessageResource(textMessageToShow)
            positiveButton(android.R.string.ok) { onBackPressed() }
            setCancelable(false)
        }?.show()
    }

    override fun onBackPressed(): Boolean {
        // Always pops the navigation stack and always reports false.
        findNavController().popBack()
        return false
    }

    companion object {

        fun getIntent(context: Context, highlightGeofences: Boolean? = false): Intent {
            return Intent(context, GuidingFragment::class.java).apply {
                // A null flag is stored as false, so the extra is always a boolean.
                putExtra(INTENT_OPTIONS_DEBUG_HIGHLIGHT, highlightGeofences ?: false)
            }
        }

        const val INTENT_OPTIONS_DEBUG_HIGHLIGHT = "intent_options_debug_highlight"
        const val RESET_TAG = "reset_tags"
    }

    private fun onAlertStepEnding() {
        // A new dialog is created only when none is showing, so repeated events do not stack
        // dialogs.
        if (endingStepDialog?.isShowing != true) {
            endingStepDialog = MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.guiding_ending_step_notif_text)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        // Runs on every event, even when the dialog was already visible.
        viewModel.notifyStepEndingTTS()
    }

    /**
     * The journey is always posted to the steps adapter. The current step is moved only when the
     * journey type is 2, navigation is IN_PROGRESS, and guidance is in a bike section.
     */
    private fun onBikeGuidingStatus(navigationStatus: NavigationStatus?, guidingJourney: GuidingJourney?) {
        guidingJourney?.let { viewModel.updateStepsAdapter.postValue(it) }
        if (guidingJourney != null && guidingJourney.journey?.journeyType == 2 && navigationStatus == NavigationStatus.IN_PROGRESS && bikeGuidingViewModel.isGuidanceInBikeSection()) {
            // The first SharedBike step is selected. With steps such as walk, shared bike, walk,
            // index 1 is selected; with no such step, indexOfFirst gives -1, which takeIf drops.
            guidingJourney.journey.guidingSteps.indexOfFirst { it is GuidingStep.ExtendedInfo.Bike.SharedBike }.takeIf { it > -1 }?.let {
                viewModel.selectCurrentStepIndex(it)
            }
        }
    }
}
