/*
 * Shows the guided journey on a map inside a parent fragment, and shares GuidingViewModel and
 * BikeGuidingViewModel with that parent. When road-map arguments arrive, trip shapes are built
 * once and drawn as polylines. When the map becomes ready, it is cleared and redrawn, its UI
 * settings are applied and a radar sensor delegate is attached. Observers on the current step, the
 * card height and the bike progress then drive the camera: bike progress zooms to the snapped
 * location, and otherwise the current step is framed. Debug overlays for the vehicle itinerary and
 * geofence circles appear only when the launching intent carries the debug-highlight extra.
 */
package com.`is`.android.views.guiding.map

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle
import com.calberio.log.Timber
import com.calberio.maps.MapKit
import com.calberio.maps.google.ext.toModel
import com.calberio.maps.model.Circle
import com.calberio.maps.model.CircleOptions
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.Polyline
import com.calberio.maps.utils.MapRadarSensorDelegate
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.R
import com.`is`.android.components.view.ParcelableArrayListLatLng
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.tools.MapTools
import com.`is`.android.tools.PolylineTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.guiding.BikeGuidingViewModel
import com.`is`.android.views.guiding.GuidingJourney
import com.`is`.android.views.guiding.GuidingViewModel
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.view.steps.obstacles.displayObstacleDialog
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.math.min

class GuidingMapFragment : GenericMapFragment<Any>(), GenericMapFragment.OnGenericMapActions {

    companion object {
        fun newInstance() = GuidingMapFragment()
    }

    /**
     * Resolved from the parent fragment so that every child of that parent gets the same instance;
     * the lookup is lazy so it happens on first use, after the fragment is attached.
     */
    private val sharedViewModel: GuidingViewModel by lazy {
        requireParentFragment().getViewModel<GuidingViewModel>()
    }

    private val bikeGuidingViewModel: BikeGuidingViewModel by lazy {
        requireParentFragment().getViewModel<BikeGuidingViewModel>()
    }

    /**
     * Holds the latest list from BikeGuidingViewModel; drawDebugHighlight reads it and never reads
     * the live LiveData.
     */
    private var itineraryPoints: List<ParcelableArrayListLatLng>? = null

    /**
     * Zero means the cap has not been computed yet; updateGoogleMapPadding computes it from the
     * view height and keeps retrying until the view has been laid out.
     */
    private var maxBottomPadding = 0

    /**
     * Only drawPolylineFromData sets this, after drawing; initFragment checks it so that later
     * argument emissions do not trigger another redraw.
     */
    private var shapeDrawn = false
    private var debugPolyLines: List<Polyline>? = null

    /**
     * Points used for the last 2D fit; a 3D centering resets it to null.
     */
    private var lastStepPositions: ArrayList<LatLng>? = null
    private var geofencesCircles = mutableListOf<Circle>()

    /**
     * Null when there is no activity or no extras; every caller treats null the same as false.
     */
    private val debugHighlight by lazy { activity?.intent?.extras?.getBoolean("intent_options_debug_highlight") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment lifecycle rather than the view lifecycle, so arguments are
        // handled even before a view exists; null arguments are ignored.
        sharedViewModel.guidingRoadMapArgs.observe(this) {
            it?.also {
                initFragment(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.generic_map_fragment, container, false)
        initViews(v)
        return initAndWrapView(v)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment for GenericMapFragment actions so that the center button reaches
        // onCenterActionClick.
        hideActionsContainer()
        setOnActionsListener(this)

        // Every step change reframes the camera; centerOnStep itself filters out null steps and
        // views that have no size yet.
        sharedViewModel.currentStep.observe(viewLifecycleOwner) { currentStep ->
            centerOnStep(currentStep)
        }
        // The visible card height in pixels becomes the map's bottom padding, capped so that some
        // map stays visible.
        sharedViewModel.currentCardHeightVisible.observe(viewLifecycleOwner) {
            it?.also { updateGoogleMapPadding(it) }
        }

        // The debug itinerary is drawn only while debugPolyLines is still null. After a draw
        // succeeds, later lists are stored but not redrawn.
        bikeGuidingViewModel.itineraryPoints.observe(viewLifecycleOwner) { list ->
            itineraryPoints = list
            if (debugPolyLines == null) drawDebugHighlight(view.context)
        }

        // Non-null progress zooms to the snapped location, read as a latitude/longitude pair of
        // numbers. Null progress falls back to framing the current step. Nothing happens while the
        // map is absent.
        bikeGuidingViewModel.bikeNavigationProgress.observe(viewLifecycleOwner) { progress ->
            mapView?.let { mapView ->
                if (progress != null) {
                    MapTools.zoomToPosition(
                        LatLng(progress.snappedLocation.first, progress.snappedLocation.second), mapView, true
                    )
                } else {
                    sharedViewModel.currentStep.value?.also { currentStep ->
                        centerOnStep(currentStep)
                    }
                }
            }
        }
    }

    /**
     * Makes sure shapes exist, then draws them. If the map is not ready yet, manageMap does
     * nothing and shapeDrawn stays false, so onMapReady performs the draw later.
     */
    private fun initFragment(args: GuidingJourney?) {

        // Get or validate roadMapArgs
        args ?: return
        buildShapesIfNeeded(requireContext())

        // Draw the map if the shapes are not drawn yet
        if (!shapeDrawn) {
            activity?.also { manageMap(it) }
        }
    }

    /**
     * Always runs manageMap, whatever the value of shapeDrawn, so the map is cleared and fully
     * redrawn each time it becomes ready.
     */
    override fun onMapReady(map: MapKit) {
        super.onMapReady(map)
        activity?.also {
            setupUiSettings()
            manageMap(it)
            drawDebugHighlight(it)
            updateDevOptionHighlightGeofences(debugHighlight ?: false)
        }

        // The delegate is bound to the view lifecycle. Null locations are dropped, and stateIn
        // keeps the latest position and stops the upstream 5 seconds after the last collector
        // leaves. The fast last-known position seeds the flow; mapView is asserted non-null here.
        viewLifecycleOwner.lifecycle.addObserver(
            MapRadarSensorDelegate(
                requireContext(), viewLifecycleOwner.lifecycleScope, mapView!!, getLocationFlow(true).mapNotNull { it }.stateIn(
                    viewLifecycleOwner.lifecycleScope, started = SharingStarted.WhileSubscribed(5000), initialValue = getFastLastPositionInBounds()
                )
            )
        )
    }

    fun setupUiSettings() {
        // Makes no change unless the fragment is attached, the map exists and location permission
        // is granted.
        if (isAdded && mapView != null && Tools.hasLocationPermission(activity)) {
            mapView?.isMyLocationEnabled = true
            mapView?.buildingsEnabled = false
            val googleMapInstance = mapView?.uiSettings
            // Rotate and tilt gestures both follow this one resource flag, so 3D interaction is
            // enabled or disabled as a unit.
            val mapEnabled = requireContext().resources.getBoolean(R.bool.guiding_action_3d_enabled)
            googleMapInstance?.setMyLocationButtonEnabled(false)
            googleMapInstance?.setRotateGesturesEnabled(mapEnabled)
            googleMapInstance?.setTiltGesturesEnabled(mapEnabled)
        }
    }

    fun goToPosition(position: LatLng) {
        mapView?.let {
            MapTools.zoomToPosition(position, it, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bikeGuidingViewModel.bikeNavigationProgress.removeObservers(this)
    }

    /**
     * Center map
     */
    fun centerMap() {
        // Does nothing while the activity is finishing or when the trip has no full points; the 48
        // dp padding is converted to pixels for the current screen density.
        activity?.takeIf { !it.isFinishing }?.let { context ->
            sharedViewModel.guidingRoadMapArgs.value?.tripShapes?.fullPoints?.takeIf { it.isNotEmpty() }?.let {
                MapTools.centerMap(
                    it, mapView, true, Tools.convertDpToPixel(48f, context).toInt()
                )
            }
        }
    }

    /**
     * Draw data polyLine
     */
    private fun manageMap(context: Context) {
        // Clears the map before redrawing so that repeated calls from initFragment and onMapReady
        // do not stack duplicate polylines and markers.
        mapView?.apply {
            // clear map
            clear()
            // draw polyline with data from previous screen
            drawPolylineFromData(context)

            // Set listener on camera move
            setOnCameraMoveListener {
                // A tilt above 30 degrees counts as 3D. For example, a tilt of 45 while mapIn3D is
                // false is a mismatch and leads to the toggleBuildingEnabled(false) call.
                val isIn3D = cameraPosition.tilt > 30f
                if (mapIn3D != isIn3D) sharedViewModel.toggleBuildingEnabled(false)
                // The manual-change flag is consumed: one user move is reported, then the flag is
                // reset so later programmatic moves are not reported as user moves.
                if (isNextCameraChangeIsManual()) {
                    sharedViewModel.onMapMoveByUser()
                    setNextCameraChangeIsManual(false)
                }
            }

            // Set the listener on marker click
            setOnMarkerClickListener { marker ->
                val tag = marker.tag
                // Only obstacle markers react. The click is tracked with the obstacle type and a
                // "guiding" origin, and then the obstacle dialog is shown.
                if (tag is WalkPathObstacle) {
                    sharedViewModel.sdkTagManager.track {
                        mixpanel(Events.DISPLAY_OBSTACLE) { extras("type" to tag.type, "from" to "guiding") }
                    }
                    tag.displayObstacleDialog(context)
                }
                // Returning false leaves the click unconsumed for every marker, obstacles
                // included.
                false
            }
        }
    }

    private fun buildShapesIfNeeded(context: Context) {
        // Builds shapes only when the view model reports none built. The result is stored on the
        // shared arguments object, so later reads of guidingRoadMapArgs.value see it.
        if (!sharedViewModel.isCurrentShapeBuilt) {
            sharedViewModel.guidingRoadMapArgs.value?.let { guidingRoadMapArgs ->
                guidingRoadMapArgs.tripShapes = TripShapeV2().apply { buildShape(context, guidingRoadMapArgs.journey.steps, true, true) }
            }
        }
    }

    private fun drawPolylineFromData(context: Context?) {
        val roadMap = sharedViewModel.guidingRoadMapArgs.value
        val shape = roadMap?.tripShapes
        // Draws nothing until the shape is loaded from the journey, and shapeDrawn stays false in
        // that case, so the next argument emission retries.
        if (shape != null && shape.shapeLoadedFromJourney() && context != null) {
            mapView?.apply {
                PolylineTools.drawWalkPolyline(this, shape.pathsPointsWalk, context)
                PolylineTools.drawExitDirectionPolyline(this, shape.pathsPointsExitDirection, context)
                PolylineTools.drawBikePolyline(this, shape.pathsPointsBike, context)
                PolylineTools.drawExtendedInfoPolyline(this, shape.extendedPathPoints, context)
                PolylineTools.drawPTPolylineV2(this, shape.pathsPointsTC, context)
                PolylineTools.drawCarPolyline(this, shape.pathPointsCar, context)
                PolylineTools.drawFlightPolyline(this, shape.pathsPointsFlight, context)
                PolylineTools.drawMarkerOptions(this, shape.pathFullPoints)
                PolylineTools.drawPolylineDataList(this, shape.pathPointsTOD, context)
                PolylineTools.drawCustomPoints(this, shape.customWalkPathsObstacles, context)
            }
            shapeDrawn = true
        }
    }

    private fun drawDebugHighlight(context: Context) {
        val vehicleLocations = itineraryPoints
        // Draws the vehicle itinerary in the car polyline style only when the map exists, points
        // are present and the debug flag is true; in every other case it removes previously drawn
        // debug lines.
        if (mapView != null && vehicleLocations != null && vehicleLocations.isNotEmpty() && debugHighlight == true) {
            debugPolyLines = mapView!!.run { PolylineTools.drawCarPolyline(this, vehicleLocations, context) }
        } else {
            debugPolyLines?.forEach {
                it.remove()
            }
        }
    }

    private fun updateDevOptionHighlightGeofences(show: Boolean) {
        // Creates circles only when none exist, so repeated show calls do not duplicate them. Each
        // geofence stop gets a circle with a 100 m radius and a 2 dp stroke. A hide request
        // removes and forgets them all.
        if (geofencesCircles.isEmpty() && show) {
            geofencesCircles = mutableListOf()
            val strokeColor = Color.parseColor("#a0FF0000")
            val fillColor = Color.parseColor("#80FF0000")
            sharedViewModel.geofencesStops.forEach {
                geofencesCircles.add(
                    mapView.addCircle(
                        CircleOptions().center(LatLng(it.lat, it.lon)).radius(100.0).strokeColor(strokeColor)
                            .strokeWidth(Tools.convertDpToPixel(2f, context)).fillColor(fillColor)
                    )
                )
            }
        } else if (!show) {
            geofencesCircles.forEach { it.remove() }
            geofencesCircles.clear()
        }
    }

    /**
     * Center Google map on position
     *
     * @param guidingStep guiding step to center.
     */
    private fun centerOnStep(guidingStep: GuidingStep?) {
        // Because && binds tighter than ||, this returns when the step is null or when both
        // step.from and step.toStop are null.
        if (guidingStep == null || guidingStep.step.from == null && guidingStep.step.toStop == null) {
            Timber.d("all null")
            return
        }

        // Camera fitting needs real layout dimensions, so a zero-size view skips this update until
        // the next step emission.
        view?.takeIf { it.width != 0 && it.height != 0 }?.run {
            if (mapIn3D) {
                centerOn3DStep(guidingStep)
            } else {
                centerOn2DStep(guidingStep)
            }
        }
    }

    private fun centerOn3DStep(guidingStep: GuidingStep) {
        // Moves to a single point for each step type: origins for departures, bikes and
        // free-floating steps, destinations for car and public-transport steps. BikePark and
        // CarRental produce null, which is passed on as is.
        lastStepPositions = null

        val latLng = when (guidingStep) {
            is GuidingStep.PublicTransport.Departure -> guidingStep.from.position.toModel()
            is GuidingStep.ExtendedInfo.Car, is GuidingStep.PublicTransport -> guidingStep.to.position.toModel()
            is GuidingStep.Walk -> guidingStep.toStop.position.toModel()
            is GuidingStep.ExtendedInfo.Bike.PrivateBike, is GuidingStep.ExtendedInfo.Bike.SharedBike -> guidingStep.step.from.position.toModel()
            is GuidingStep.VehicleParking -> guidingStep.position
            is GuidingStep.FreeFloatingStep, is GuidingStep.BasicStep -> guidingStep.from.position.toModel()
            is GuidingStep.TOD.Departure, is GuidingStep.Waiting, is GuidingStep.Via -> guidingStep.step.fromStop.position.toModel()
            is GuidingStep.TOD.Arrival -> guidingStep.step.fromStop.position.toModel()
            is GuidingStep.ViaDirection -> if (guidingStep.isExit) guidingStep.step.from.position.toModel() else guidingStep.step.to.position.toModel()
            is GuidingStep.BikePark -> null
            is GuidingStep.CarRental -> null
        }
        MapTools.animateToPositionWithSameTilt(latLng, mapView)
    }

    private fun centerOn2DStep(guidingStep: GuidingStep) {
        // Collects endpoints plus decoded routeProjection points. A Walk step with one projection
        // that decodes to 3 points yields 5 points. Bike steps use only their projections, and
        // BikePark and CarRental leave the list empty.
        val latLngs = ArrayList<LatLng>()
        when (guidingStep) {
            is GuidingStep.PublicTransport.Departure -> guidingStep.station.position.toModel().also { latLngs.add(it) }
            is GuidingStep.ExtendedInfo.Car, is GuidingStep.PublicTransport -> {
                guidingStep.from.position.toModel().also { latLngs.add(it) }
                guidingStep.to.position.toModel().also { latLngs.add(it) }
                guidingStep.routeProjection?.forEach { MapTools.decode(it).map { latLng -> latLngs.add(latLng) } }
            }
            is GuidingStep.Walk -> {
                guidingStep.fromStop.position.toModel().also { latLngs.add(it) }
                guidingStep.toStop.position.toModel().also { latLngs.add(it) }
                guidingStep.routeProjection?.forEach { MapTools.decode(it).map { latLng -> latLngs.add(latLng) } }
            }
            is GuidingStep.ExtendedInfo.Bike.PrivateBike, is GuidingStep.ExtendedInfo.Bike.SharedBike -> {
                guidingStep.routeProjection?.forEach { MapTools.decode(it).map { latLng -> latLngs.add(latLng) } }
            }
            is GuidingStep.VehicleParking -> guidingStep.position.also { latLngs.add(it) }
            is GuidingStep.FreeFloatingStep, is GuidingStep.BasicStep -> {
                guidingStep.from.position.toModel().also { latLngs.add(it) }
                guidingStep.to.position.toModel().also { latLngs.add(it) }
                guidingStep.routeProjection?.forEach { MapTools.decode(it).map { latLng -> latLngs.add(latLng) } }
            }
            is GuidingStep.TOD.Departure, is GuidingStep.Waiting, is GuidingStep.Via -> {
                guidingStep.step.fromStop.position.toModel().also { latLngs.add(it) }
            }
            is GuidingStep.BikePark -> null
            is GuidingStep.CarRental -> null
            is GuidingStep.TOD.Arrival -> {
                guidingStep.step.fromStop.position.toModel().also { latLngs.add(it) }
                guidingStep.step.toStop.position.toModel().also { latLngs.add(it) }
                guidingStep.routeProjection?.forEach { MapTools.decode(it).map { latLng -> latLngs.add(latLng) } }
            }
            is GuidingStep.ViaDirection -> {
                if (guidingStep.isExit) {
                    guidingStep.step.from.position.toModel().also { latLngs.add(it) }
                } else {
                    guidingStep.step.to.position.toModel().also { latLngs.add(it) }
                }
            }
        }

        // Fits every collected point in view with the padding_level_roadmap dimension as padding,
        // then records the points in lastStepPositions.
        MapTools.centerMap(
            latLngs, mapView, true, resources.getDimensionPixelSize(R.dimen.padding_level_roadmap)
        )
        lastStepPositions = latLngs
    }

    /**
     * Method to update google map padding according to new bottom.
     *
     * @param newGoogleMapPaddingBottom new bottom value in px.
     */
    private fun updateGoogleMapPadding(newGoogleMapPaddingBottom: Int) {
        var newGoogleMapPaddingBottom = newGoogleMapPaddingBottom
        // The cap is the view height minus 150 dp. For example, a height of 2000 px at density 3
        // gives 2000 − 450 = 1550, so a requested 1800 becomes 1550.
        if (maxBottomPadding == 0) {
            maxBottomPadding = view?.let { view ->
                val height = view.height
                if (height > 0) {
                    height - Tools.convertDpToPixel(150f, context).toInt()
                } else 0
            } ?: 0
        }
        // While the view is unmeasured the cap stays 0 and the requested padding is applied
        // uncapped.
        if (maxBottomPadding > 0) {
            newGoogleMapPaddingBottom = min(maxBottomPadding, newGoogleMapPaddingBottom)
        }
        googleMap?.setPadding(0, 0, 0, newGoogleMapPaddingBottom)
    }

    /**
     * Center map action button.
     */
    override fun onCenterActionClick() {
        // The center button frames the whole trip, not just the current step.
        centerMap()
    }

}
