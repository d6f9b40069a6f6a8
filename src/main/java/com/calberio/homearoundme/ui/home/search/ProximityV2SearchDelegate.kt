/*
 * Runs the home screen's top search bar and its stacked map buttons (recenter, map options, 3D,
 * compass), sliding the bar in or out and fading the buttons as the home mode changes.
 * onCreateView stores the binding, and onViewCreated wires clicks and then registerUI, which
 * observes the map view model's loading, address, bearing, building and click streams. The mode
 * callbacks route through showToolbar and hideToolbar, which move the bar with constraint
 * transitions and drive animateFabs. The flags wasPositionSetThroughSearch and
 * shouldCancelNextGeocodingEvent are shared between click handlers and the address observer so
 * that one geocoded address can be skipped. Every view access goes through the nullable binding,
 * so anything called before onCreateView leaves the UI untouched.
 */
package com.calberio.homearoundme.ui.home.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.core.util.views.setOnClickListenerDebounced
import com.calberio.feature.interop.flag.FeatureFlagSource
import com.calberio.homearoundme.R
import com.calberio.homearoundme.databinding.HomeFragmentBinding
import com.calberio.homearoundme.databinding.ProximityV2SearchBarBinding
import com.calberio.homearoundme.ui.aroundme.v2.AroundMeOptionsFragment
import com.calberio.homearoundme.ui.home.HomeFragment
import com.calberio.homearoundme.ui.home.HomeMapViewModel
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.homearoundme.ui.home.PolygonClickListener
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.AndroidTools
import com.calberio.sdktagmanager.events.BatchEvents
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.getAddressLineNullable
import com.`is`.android.sharedextensions.visible
import com.`is`.android.tools.ISGeocoder
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The permission, view model and flag source go straight to HomeSearchDelegate, with homeFragment
 * cast to NavigationFragment. The geocoder is used only by updateSearchWithLatLng and
 * updateSearchWithPoi.
 */
class ProximityV2SearchDelegate(
    private val homeFragment: HomeFragment,
    locationPermission: RegisterLocationPermission,
    internal val viewModel: HomeViewModel,
    internal val mapViewModel: HomeMapViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val geocoder: ISGeocoder,
    featureFlagSource: FeatureFlagSource,
) : HomeSearchDelegate(
    homeFragment as NavigationFragment,
    locationPermission,
    viewModel,
    featureFlagSource
) {

    /**
     * This delegate supplies no base-class buttons. Its own action buttons live in
     * ProximityV2SearchBarBinding and are driven by animateFabs.
     */
    override val back: FloatingActionButton? = null
    override val layersFab: FloatingActionButton? = null
    override val arAroundMeFab: FloatingActionButton? = null
    override val locateMe: FloatingActionButton? = null
    override val allowAroundMeSheet = false

    /**
     * Stays null until onCreateView runs. Every use goes through a safe call, so earlier calls do
     * nothing.
     */
    private var binding: ProximityV2SearchBarBinding? = null

    /**
     * Null means the buttons have not been animated yet, so the first animateFabs call runs
     * whether it shows or hides them.
     */
    private var areFabsShown: Boolean? = null
    /**
     * Set when the address field is tapped. The next emission of currentGeocodedPosition is then
     * ignored and the flag is cleared, so the search result's text is not overwritten.
     */
    private var wasPositionSetThroughSearch = false
    /**
     * Checked only after wasPositionSetThroughSearch, so if both flags are set, two geocoded
     * emissions are skipped, one per flag.
     */
    private var shouldCancelNextGeocodingEvent = false
    /**
     * True while the compass is faded in. animateFabs also reads it to decide whether the compass
     * gets faded or only moved.
     */
    private var actionMapCompassShowed = false

    /**
     * Written by the animator listener in animateFabs. Its only reader is the delay check before
     * the next animation starts.
     */
    private var isFabsAnimationPlaying = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = ProximityV2SearchBarBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onViewCreated() {
        binding?.apply {
            // Adds 16 dp on top of the status bar height so the bar clears the status bar.
            searchContainer.updatePadding(
                top = root.context.dp2px(16) + AndroidTools.statusBarHeight
            )

            // All four buttons start invisible. Only animateFabs, and the bearing observer for the
            // compass, bring them to full alpha.
            actionCenterPosition.alpha = 0f
            actionMapOptions.alpha = 0f
            actionMapCompass.alpha = 0f
            action3d.alpha = 0f

            backButton.setOnClickListener { homeFragment.onBackPressed() }
            actionCenterPosition.setOnClickListenerDebounced { onLocateMeClicked() }
            addressInput.setOnClickListener {
                wasPositionSetThroughSearch = true
                homeFragment.activity?.apply {
                    launchSearch(mapViewModel)
                }
            }
            action3d.setOnClickListener { mapViewModel.toggleBuildingEnabled(true) }
            // Re-aims the camera at its current target and zoom with bearing 0. When the bearing
            // observer then receives 0, it fades the compass out.
            actionMapCompass.setOnClickListener {
                mapViewModel.doNotUseThisMap?.apply {
                    animateCamera(
                        CameraUpdateFactory.newLatLngBearingZoom(
                            cameraPosition.target,
                            0.0f,
                            cameraPosition.zoom
                        )
                    )
                }
            }
            actionMapOptions.setOnClickListener {
                homeFragment.findNavController().navigate(AroundMeOptionsFragment())
            }

            // In AROUND_ME_DETAIL mode a tap only sends the tracking event and does not open the
            // information screen.
            if (viewModel.displayInformationButton()) {
                informationButton.isVisible = true
                informationButton.setOnClickListener {
                    if (viewModel.currentMode != HomeViewModel.HomeMode.AROUND_ME_DETAIL) {
                        // Launched in the map view model's scope rather than the view's lifecycle
                        // scope.
                        mapViewModel.viewModelScope.launch {
                            openInformation(this@ProximityV2SearchDelegate)
                        }
                    }
                    viewModel.tagManager.track { batch(BatchEvents.SEARCH_ACTION_INFO) {} }
                }
            }
        }
        registerUI()
    }

    private fun registerUI() {
        mapViewModel.loading.observe(lifecycleOwner) { binding?.progress?.isVisible = it }
        mapViewModel.currentGeocodedPosition.asLiveData().observe(lifecycleOwner) {
            // Each flag swallows exactly one emission. Otherwise the first address line is shown,
            // and a null position or address clears the text.
            when {
                wasPositionSetThroughSearch -> wasPositionSetThroughSearch = false
                shouldCancelNextGeocodingEvent -> shouldCancelNextGeocodingEvent = false
                else -> binding?.addressInput?.text = it?.getAddressLineNullable(0)
            }
        }

        mapViewModel.bearing.observe(lifecycleOwner) { degrees ->
            binding?.actionMapCompass?.rotation = degrees
            // Only an exact 0f counts as north. For example, bearing 30 rotates the compass and
            // fades it in once; a later 45 only rotates it; 0 then fades it out and resets
            // actionMapCompassShowed.
            if (degrees == 0f) {
                // Compass back to north: hide it again
                homeFragment.viewLifecycleOwner.lifecycleScope.launch {
                    actionMapCompassShowed = false
                    binding?.actionMapCompass?.animate()?.alpha(0f)?.start()
                }
            } else if (!actionMapCompassShowed) {
                actionMapCompassShowed = true
                binding?.actionMapCompass?.animate()?.alpha(1f)?.start()
            }
        }

        // When buildings are enabled the button shows the 2D icon and description, since tapping
        // it is meant to leave 3D. When disabled it shows the 3D icon.
        mapViewModel.isBuildingEnabled.observe(lifecycleOwner) {
            binding?.action3d?.apply {
                val icon = when (it) {
                    true -> {
                        contentDescription =
                            context.getString(com.calberio.core.R.string.two_dimension_switch_button_description)
                        com.calberio.design.R.drawable.ic_map_2d
                    }
                    false -> {
                        contentDescription =
                            context.getString(com.calberio.core.R.string.three_dimension_switch_button_description)
                        com.calberio.design.R.drawable.ic_map_3d
                    }
                }
                setImageDrawable(AppCompatResources.getDrawable(context, icon))
            }
        }

        // A map tap, a polygon tap or a camera move while in detail mode all return to AROUND_ME,
        // reset the big marker and remove the drawables.
        mapViewModel.mapClicked.observeEvent(lifecycleOwner) {
            if (viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL) {
                viewModel.updateCurrentMode(HomeViewModel.HomeMode.AROUND_ME)
                mapViewModel.resetBigMarker()
                mapViewModel.removeDrawables()
            }
        }

        mapViewModel.polygonClicked.observeEvent(lifecycleOwner) {
            // Polygons whose tag is a PolygonClickListener are skipped here, so tapping them does
            // not leave detail mode.
            if (it.tag !is PolygonClickListener) {
                if (viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL) {
                    viewModel.updateCurrentMode(HomeViewModel.HomeMode.AROUND_ME)
                    mapViewModel.resetBigMarker()
                    mapViewModel.removeDrawables()
                }
            }
        }

        mapViewModel.mapPositionChanged.observeEvent(lifecycleOwner) {
            if (viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL) {
                viewModel.updateCurrentMode(HomeViewModel.HomeMode.AROUND_ME)
                mapViewModel.resetBigMarker()
                mapViewModel.removeDrawables()
            }
        }
    }

    /**
     * Anchors the container's bottom to the parent's top so the bar sits just above the screen.
     */
    override fun hideToolbar(animateToStartPositionFromDetails: Boolean) {
        binding?.rootSearchBar?.let { rootSearchBar ->
            ConstraintSet().apply {
                clone(rootSearchBar)
                connect(R.id.searchContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                clear(R.id.searchContainer, ConstraintSet.TOP)
                // The delayed transition must begin before applyTo so the constraint change
                // animates over 150 ms instead of jumping. RecyclerView children are excluded from
                // the transition.
                TransitionManager.beginDelayedTransition(
                    rootSearchBar, AutoTransition()
                        .setDuration(150)
                        .setInterpolator(DecelerateInterpolator())
                        .apply { excludeChildren(RecyclerView::class.java, true) }
                )
            }.applyTo(rootSearchBar)
        }
        // When returning from detail, the buttons were already hidden by updateToDetailState, so
        // no hide animation runs.
        if (!animateToStartPositionFromDetails) {
            animateFabs(show = false)
        }
    }

    /**
     * Mirror of hideToolbar: the container's top is pinned to the parent's top, bringing the bar
     * onto the screen.
     */
    override fun showToolbar(showFabs: Boolean) {
        binding?.rootSearchBar?.let { rootSearchBar ->
            ConstraintSet().apply {
                clone(rootSearchBar)
                connect(R.id.searchContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                clear(R.id.searchContainer, ConstraintSet.BOTTOM)
                TransitionManager.beginDelayedTransition(
                    rootSearchBar, AutoTransition()
                        .setDuration(150)
                        .setInterpolator(DecelerateInterpolator())
                        .apply { excludeChildren(RecyclerView::class.java, true) }
                )
            }.applyTo(rootSearchBar)
        }
        animateFabs(show = showFabs)
    }

    private fun animateFabs(show: Boolean) {
        binding?.apply {
            // Repeating the current state returns early, so repeated showToolbar calls do not
            // restart the animation.
            if (areFabsShown == show) {
                return
            }
            areFabsShown = show
            // Showing animates alpha from 0 to 1 and translationY from 0 to 50 over 200 ms each.
            // Hiding animates alpha from 1 to 0 and translationY from 50 to 0 over 100 ms.
            val duration = if (show) 200L else 100L
            val from = if (show) 0.0f else 1.0f
            val to = if (show) 1.0f else 0.0f
            val translateFrom = if (show) 0f else 50.0f
            val translateTo = if (show) 50.0f else 0f
            val actionCenterPositionFade =
                ObjectAnimator.ofFloat(actionCenterPosition, "alpha", from, to)
            val actionMapOptionsFade = ObjectAnimator.ofFloat(actionMapOptions, "alpha", from, to)
            val action3dFade = ObjectAnimator.ofFloat(action3d, "alpha", from, to)
            val compassFade = ObjectAnimator.ofFloat(actionMapCompass, "alpha", from, to)
            val actionCenterPositionTranslate =
                ObjectAnimator.ofFloat(actionCenterPosition, "translationY", translateFrom, translateTo)
            val actionMapOptionsTranslate =
                ObjectAnimator.ofFloat(actionMapOptions, "translationY", translateFrom, translateTo)
            val action3dTranslate = ObjectAnimator.ofFloat(action3d, "translationY", translateFrom, translateTo)
            val compassTranslate = ObjectAnimator.ofFloat(actionMapCompass, "translationY", translateFrom, translateTo)
            val action1Animation = AnimatorSet().apply {
                playTogether(actionCenterPositionFade, actionCenterPositionTranslate)
                startDelay = 0L
                setDuration(duration)
            }
            val action2Animation = AnimatorSet().apply {
                // When showing, the buttons are staggered by 0, 100, 200 and 300 ms after the
                // outer 50 ms delay, so the compass starts at 350 ms and ends at 550 ms. When
                // hiding, all four animate together.
                startDelay = if (show) 100L else 0L
                setDuration(duration)
                playTogether(actionMapOptionsFade, actionMapOptionsTranslate)
            }
            val action3Animation = AnimatorSet().apply {
                startDelay = if (show) 200L else 0L
                setDuration(duration)
                // When the 3D action is disabled, only the button's position animates, so its
                // alpha stays at 0.
                if (mapViewModel.isMap3DActionEnabled) {
                    playTogether(action3dFade, action3dTranslate)
                } else {
                    playTogether(action3dTranslate)
                }
            }
            val action4Animation = AnimatorSet().apply {
                startDelay = if (show) 300L else 0L
                setDuration(duration)
                // A compass that is not currently shown is only moved, so it stays hidden while
                // the other buttons appear.
                if (actionMapCompassShowed) {
                    playTogether(compassFade, compassTranslate)
                } else {
                    playTogether(compassTranslate)
                }
            }
            val animationSet = AnimatorSet().apply {
                if (show) {
                    startDelay = 50L
                }
                playTogether(action1Animation, action2Animation, action3Animation, action4Animation)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        isFabsAnimationPlaying = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        isFabsAnimationPlaying = false
                    }
                })
            }
            // Wait for a running animation to finish before starting the next one
            lifecycleOwner.lifecycleScope.launch {
                // A running animation is not cancelled. The new one waits its own duration (200 or
                // 100 ms) and then starts.
                if (isFabsAnimationPlaying) {
                    delay(duration)
                }
                animationSet.start()
            }
        }
    }

    override fun onResume() {
    }

    /**
     * In AROUND_ME mode every requested bottom-sheet state is replaced by collapsed. Other modes
     * return null.
     */
    override fun interceptStateChange(state: Int): Int? {
        return when (viewModel.currentMode) {
            HomeViewModel.HomeMode.AROUND_ME -> BottomSheetBehavior.STATE_COLLAPSED
            else -> null
        }
    }

    /**
     * The disruption notification list is hidden in around-me mode and shown again in home mode.
     */
    override fun retractInAroundMeMode(homeDisruptionNotificationRecycler: View) {
        homeDisruptionNotificationRecycler.gone(true)
    }

    override fun retractInHomeMode(homeDisruptionNotificationRecycler: View) {
        homeDisruptionNotificationRecycler.visible(true)
    }

    override fun setSearchBarStateBackgroundColors(expanded: Boolean) = Unit

    /**
     * Hides the home screen's floating and large buttons, then shows the bar with the default
     * value for showFabs.
     */
    override fun updateToAroundMeState(oldMode: HomeViewModel.HomeMode) {
        homeFragment.homeButtonsBinding?.run {
            floatingActionButton?.visibility = View.GONE
            largeButton?.visibility = View.GONE
        }
        showToolbar()
    }

    /**
     * In detail mode the bar stays visible but its buttons are hidden.
     */
    override fun updateToDetailState() {
        showToolbar(false)
        homeFragment.homeButtonsBinding?.run {
            floatingActionButton?.visibility = View.GONE
            largeButton?.visibility = View.GONE
        }
    }

    /**
     * The home FAB is visible only when hasFAB() returns non-null. The hide animation for the
     * buttons is skipped when leaving AROUND_ME_DETAIL.
     */
    override fun updateToStartState(oldMode: HomeViewModel.HomeMode) {
        homeFragment.homeButtonsBinding?.run {
            floatingActionButton?.visibility = if (homeFragment.hasFAB() != null) View.VISIBLE else View.GONE
        }
        hideToolbar(animateToStartPositionFromDetails = oldMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL)
    }

    /**
     * Reports a height of zero for this delegate.
     */
    override val rootHeight = 0

    /**
     * Applies the same off-screen constraints as hideToolbar but without a transition. It relies
     * on onCreateView having set the binding.
     */
    override fun applyInitialConstraints(homeFragmentBinding: HomeFragmentBinding) {
        ConstraintSet().apply {
            clone(binding?.rootSearchBar)
            clear(R.id.searchContainer, ConstraintSet.TOP)
            connect(R.id.searchContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }.applyTo(binding?.rootSearchBar)
    }

    override fun expandSearch() {
    }

    /**
     * Reverse-geocodes on the IO dispatcher, keeps the first line of the first result, and
     * switches to Main to set the text. With no result the text is cleared.
     */
    override fun updateSearchWithLatLng(latLng: LatLng) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val address = geocoder.getFromLocationSuspending(
                latitude = latLng.latitude,
                longitude = latLng.longitude,
                maxResults = 1
            ).firstOrNull()?.getAddressLineNullable(0)

            withContext(Dispatchers.Main) {
                binding?.addressInput?.text = address
            }
        }
    }

    /**
     * Same flow as updateSearchWithLatLng, but the text falls back to the POI's name when
     * geocoding yields no address line.
     */
    override fun updateSearchWithPoi(poi: Poi) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val address = geocoder.getFromLocationSuspending(
                latitude = poi.latLng.latitude,
                longitude = poi.latLng.longitude,
                maxResults = 1
            ).firstOrNull()?.getAddressLineNullable(0) ?: poi.name

            withContext(Dispatchers.Main) {
                binding?.addressInput?.text = address
            }
        }
    }

    /**
     * Makes the address observer skip exactly the next geocoded position.
     */
    override fun cancelNextGeocodingEvent() {
        shouldCancelNextGeocodingEvent = true
    }
}
