/*
 * Keeps the home screen's search bar in step with the map's display modes. Subclasses supply the
 * views, layout changes and animations for each mode, while this base class routes mode changes,
 * handles the locate-me button and launches the search screens. updateState sends each new
 * HomeMode to one of the three abstract update methods. launchSearch runs in the fragment's
 * lifecycle scope and checks the current mode. In START mode it opens an itinerary between the
 * chosen endpoints; in the around-me modes it moves the map to the picked place. The lazy values
 * read the fragment's context once, on first access, and keep that result.
 */
package com.calberio.homearoundme.ui.home.search

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.calberio.core.util.ServerEnvironment
import com.calberio.core.util.getServerEnvironment
import com.calberio.core.util.goTo
import com.calberio.core.util.location.PermissionBehavior
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.core.util.location.RequestLocation
import com.calberio.core.util.location.checkLocationPermission
import com.calberio.feature.interop.flag.FeatureFlagSource
import com.calberio.feature.interop.flag.FeatureFlags
import com.calberio.features.ArAroundMe
import com.calberio.features.Search
import com.calberio.features.hasFeature
import com.calberio.homearoundme.R
import com.calberio.homearoundme.databinding.HomeFragmentBinding
import com.calberio.homearoundme.ui.home.HomeMapViewModel
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.calberio.sdktagmanager.events.Events
import com.ncapdevi.fragnav.NavigationFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class HomeSearchDelegate(
    private val homeFragment: NavigationFragment,
    private val locationPermission: RegisterLocationPermission,
    private val viewModel: HomeViewModel,
    featureFlagSource: FeatureFlagSource,
) {

    /**
     * Whether the [ArAroundMe] feature is available.
     */
    val hasWeMapFeature: Boolean by lazy {
        // Computed only once. If the fragment has no context at first access, this stays false for
        // the life of the delegate.
        homeFragment.context?.hasFeature(ArAroundMe) == true
    }

    /**
     * Whether the AR feature is blocked by feature flag; defaults to blocked on [ServerEnvironment.PROD] builds
     */
    val isWeMapFeatureBlocked: Boolean by lazy {
        // The flag's default is true only when the context reports the PROD environment. With no
        // context, the default is false, meaning not blocked. The value is cached after the first
        // read.
        featureFlagSource.instant.getBoolean(FeatureFlags.ARFeatureBlocked, homeFragment.context?.getServerEnvironment() == ServerEnvironment.PROD)
    }

    //region Views
    abstract val arAroundMeFab: FloatingActionButton?
    abstract val back: FloatingActionButton?
    abstract val layersFab: FloatingActionButton?
    abstract val locateMe: FloatingActionButton?
    //endregion

    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View
    abstract fun onResume()
    abstract fun onViewCreated()
    abstract fun expandSearch()
    abstract fun showToolbar(showFabs: Boolean = true)
    abstract fun hideToolbar(animateToStartPosition: Boolean = false)
    abstract fun updateSearchWithPoi(poi: Poi)
    abstract fun updateSearchWithLatLng(latLng: LatLng)
    abstract fun setSearchBarStateBackgroundColors(expanded: Boolean)
    abstract fun cancelNextGeocodingEvent()

    abstract val rootHeight: Int
    abstract val allowAroundMeSheet: Boolean

    abstract fun applyInitialConstraints(homeFragmentBinding: HomeFragmentBinding)
    abstract fun retractInAroundMeMode(homeDisruptionNotificationRecycler: View)
    abstract fun retractInHomeMode(homeDisruptionNotificationRecycler: View)
    abstract fun updateToAroundMeState(oldMode: HomeViewModel.HomeMode)
    abstract fun updateToDetailState()
    abstract fun updateToStartState(oldMode: HomeViewModel.HomeMode)


//region Variables

    val searchTopPaddingDefault by lazy {
        // The value is 0 when the fragment has no context at first access, and that 0 is then
        // kept.
        homeFragment.context?.resources?.getDimensionPixelOffset(R.dimen.around_me_search_top_padding) ?: 0
    }

    var searchExpanded: Boolean = false

    var searchTitleText: String? = null

//endregion
//region Life-Cycle

    open fun onSearchClicked() {
        // Records the around-me input event through the view model's tag manager each time the
        // search is clicked.
        viewModel.tagManager.track(Events.AROUND_ME_INPUT.value) {
            mixpanel {
            }
            batch {
            }
        }
    }

//endregion

//region Updates
    fun onLocateMeClicked() {
        // ASK_PERMISSION, together with both registered launchers, lets checkLocationPermission
        // ask for the permission or open the settings screen.
        val requestLocation =
            RequestLocation(
                locationPermissionResultLauncher = locationPermission.locationPermissionResultLauncher,
                settingsPermissionResultLauncher = locationPermission.settingsPermissionResultLauncher,
                permissionBehavior = PermissionBehavior.ASK_PERMISSION,
            )

        // Does nothing while the fragment has no activity. locateUser runs only when the check
        // returns true; otherwise the launchers handle the request and the empty callback adds
        // nothing.
        homeFragment.activity?.let { activity ->
            if (activity.checkLocationPermission(requestLocation, {})) {
                locationPermission.locateUser(homeFragment)
            }
        }
    }

    /**
     * Hook for subclasses, which may return a replacement for the given state. The base class
     * always returns null.
     */
    open fun interceptStateChange(state: Int): Int? {
        return null
    }

    fun updateState(oldMode: HomeViewModel.HomeMode, newMode: HomeViewModel.HomeMode) {
        when (newMode) {
            HomeViewModel.HomeMode.START -> updateToStartState(oldMode)
            HomeViewModel.HomeMode.AROUND_ME -> updateToAroundMeState(oldMode)
            // Detail mode ignores oldMode, while the other two modes receive it so they can choose
            // their transition.
            HomeViewModel.HomeMode.AROUND_ME_DETAIL -> updateToDetailState()
        }
    }

//endregion

    //region Helpers
    fun setHomeSearchViewConstraints(searchRootView: ConstraintLayout?, connects: (constraintSet: ConstraintSet) -> Unit): ConstraintLayout? {
        // With a null root this does nothing and returns null.
        searchRootView?.let { rootView ->
            val constraintSet = ConstraintSet()
            // Cloning copies the current constraints, so connects only changes the ones it sets.
            constraintSet.clone(rootView)
            connects(constraintSet)
            val transition: Transition = AutoTransition().setDuration(150).setInterpolator(DecelerateInterpolator())
                .apply {
                    excludeChildren(RecyclerView::class.java, true)
                }
            // The transition must begin before applyTo so it records the layout before and after
            // the change. RecyclerViews and their children are left out of the 150 ms animation.
            TransitionManager.beginDelayedTransition(rootView, transition)
            constraintSet.applyTo(rootView)
        }
        return searchRootView
    }

    val hasSearchFeature by lazy {
        val context = homeFragment.context
        // False when the fragment has no context at first access, and that result is kept.
        context != null && context.hasFeature(Search)
    }
    //endregion

    fun Activity.launchSearch(mapViewModel: HomeMapViewModel): Job = homeFragment.lifecycleScope.launch {
        val poi: Poi
        when (viewModel.currentMode) {
            HomeViewModel.HomeMode.START -> {
                // A boolean resource decides whether the search starts from the last position
                // inside bounds, or from nothing.
                val from = if (!resources.getBoolean(com.calberio.core.R.bool.use_current_location_for_search)) {
                    null
                } else {
                    locationPermission.locationClient.lastPositionInBounds
                }

                val selectedPoi: Pair<Poi?, Poi> = Search.getFromToPoi(this@launchSearch as FragmentActivity, userPosition = from, stopPoi = false, from = null)
                // When the current position seeded the search, null is passed as the origin
                // instead of the first element of the returned pair. The return skips the map code
                // below.
                val fromPoi = if (from != null) null else selectedPoi.first
                homeFragment.goTo(fromPoi, selectedPoi.second)
                return@launch
            }
            HomeViewModel.HomeMode.AROUND_ME_DETAIL,
            HomeViewModel.HomeMode.AROUND_ME,
            -> poi = Search.getPoi(this@launchSearch, Search.SearchMode.SEARCH_AROUNDME, null)
        }
        // The mode is read again after the suspending search. When leaving detail mode, the code
        // clears the big marker and drawables, waits 250 ms, and then switches to AROUND_ME.
        if (viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL) {
            mapViewModel.resetBigMarker()
            mapViewModel.removeDrawables()
            delay(250L)
            viewModel.updateCurrentMode(HomeViewModel.HomeMode.AROUND_ME)
        }
        updateSearchWithPoi(poi)
        // Waits 50 ms after updating the search bar before centering the map on the place at zoom
        // 16.
        delay(50L)
        mapViewModel.moveMapTo(poi.latLng, 16f)
    }

}
