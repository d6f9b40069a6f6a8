/*
 * Implements the home screen's search bar as a delegate of HomeFragment. It inflates its own
 * binding, wires the back, locate-me, AR and search-zone buttons, and reacts to home mode changes
 * by showing or hiding fabs, animating the back icon and moving views through constraints.
 * onCreateView must run first: it sets the binding, and every other method reads it through a
 * nullable reference, so before inflation they change no views. Layout moves clone the container's
 * ConstraintSet, change a few connections and apply it inside a 150 ms decelerating AutoTransition
 * that skips RecyclerView children.
 */
package com.calberio.homearoundme.ui.home.search

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.core.util.views.setOnClickListenerDebounced
import com.calberio.feature.interop.flag.FeatureFlagSource
import com.calberio.features.ArAroundMe
import com.calberio.homearoundme.R
import com.calberio.homearoundme.databinding.HomeFragmentBinding
import com.calberio.homearoundme.databinding.HomeSearchBarBinding
import com.calberio.homearoundme.ui.home.HomeFragment
import com.calberio.homearoundme.ui.home.HomeMapViewModel
import com.calberio.homearoundme.ui.home.HomeViewModel
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getThemeColorStateList
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.invisible
import com.`is`.android.sharedextensions.visible
import com.google.android.material.R as MaterialR
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR

/**
 * Receives the fragment, permission registration, view model and feature flags for the base
 * delegate; mapViewModel is used only to launch search, and paulAlerts only for the
 * incompatible-phone dialog.
 */
class DefaultHomeSearchDelegate(
        private val homeFragment: HomeFragment,
        locationPermission: RegisterLocationPermission,
        private val viewModel: HomeViewModel,
        private val mapViewModel: HomeMapViewModel,
        private val paulAlerts: PaulAlerts,
        featureFlagSource: FeatureFlagSource,
) : HomeSearchDelegate(homeFragment, locationPermission, viewModel, featureFlagSource) {

    /**
     * Stays null until onCreateView, so all view access below goes through safe calls.
     */
    private var binding: HomeSearchBarBinding? = null
    /**
     * These fab getters read straight from the binding, so they return null before inflation and
     * the base class's safe calls do nothing then.
     */
    override val arAroundMeFab: FloatingActionButton?
        get() = binding?.araroundme
    override val locateMe: FloatingActionButton?
        get() = binding?.locateMe
    override val back: FloatingActionButton?
        get() = binding?.back
    override val layersFab: FloatingActionButton?
        get() = binding?.layersFab
    /**
     * Falls back to 0 when the binding is absent; a view that has not been laid out also reports
     * 0.
     */
    override val rootHeight: Int
        get() = binding?.searchContainerView?.height ?: 0

    override val allowAroundMeSheet: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Passes false for attaching because the caller attaches the returned root; the binding is
        // stored as a side effect of also.
        return HomeSearchBarBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated() {
        binding?.let { binding ->
            binding.back.setOnClickListener {
                homeFragment.onBackPressed()
            }
            binding.locateMe.setOnClickListenerDebounced {
                onLocateMeClicked()
            }
            // hasWeMapFeature comes from the base delegate and decides whether the AR fab takes
            // part at all.
            if (hasWeMapFeature) {
                setArAroundMeAppearance()
                binding.araroundme.show()
            } else {
                binding.araroundme.gone()
            }
            binding.layersFab.gone()
            binding.araroundme.setOnClickListener {
                // When the feature is present but blocked, the AR fab shows an error dialog with
                // an empty callback and does not navigate.
                if (isWeMapFeatureBlocked) {
                    paulAlerts.genericError(homeFragment.requireContext(), R.string.incompatible_phone_title, R.string.incompatible_phone_message) {}
                } else {
                    // Navigation is queued on the fragment's view so it runs after the click has
                    // been handled; if the view is already null, no navigation happens.
                    homeFragment.view?.post {
                        homeFragment.findNavController().navigate(ArAroundMe.TrackerHomeFragment.newInstance())
                    }
                    setArAroundMeAppearance()
                }
            }
            // Whichever branch ran above, the AR fab ends up hidden here; retractInAroundMeMode
            // shows it again when the feature is present.
            binding.araroundme.hide()
            // The search zone starts invisible without animation; updateToAroundMeState fades it
            // in later.
            binding.goToClickZone.invisible(animate = false)
            binding.goToClickZone.setOnClickListener {
                onSearchClicked()
            }
        }
    }

    /**
     * Gives the AR fab a surface-colored background and a network-primary icon tint; with no
     * binding, both safe calls do nothing.
     */
    private fun setArAroundMeAppearance() {
        arAroundMeFab?.backgroundTintList = homeFragment.requireContext().getThemeColorStateList(MaterialR.attr.colorSurface)
        arAroundMeFab?.imageTintList = homeFragment.requireContext().getThemeColorStateList(DesignR.attr.networkPrimaryColor)
    }

    override fun onResume() {
        // Reapplies the light status bar on every resume.
        homeFragment.setLightStatusBar(homeFragment.requireActivity())
    }

    override fun onSearchClicked() {
        // The base behaviour runs first. The search screen opens only if the fragment still has an
        // activity; otherwise nothing is shown.
        super.onSearchClicked()
        if (hasSearchFeature) {
            homeFragment.activity?.let { it.launchSearch(mapViewModel) }
        } else {
            homeFragment.activity?.let { Toast.makeText(it, "App does not have search feature", Toast.LENGTH_SHORT).show() }
        }
    }

    override fun updateSearchWithPoi(poi: Poi) {
        // A poi of type MY_POSITION shows the grey placeholder title and forgets any remembered
        // title. Any other poi shows its name in black and stores it in searchTitleText for
        // updateToAroundMeState.
        if (poi.type != "MY_POSITION") {
            searchTitleText = poi.name
            binding?.title?.text = poi.name
            binding?.title?.setTextColor(homeFragment.requireContext().getCompatColor(DesignR.color.black))
        } else {
            searchTitleText = null
            binding?.title?.text = homeFragment.requireContext().getString(CoreR.string.home_around_me_search_on_map)
            binding?.title?.setTextColor(homeFragment.requireContext().getCompatColor(DesignR.color.grey_700))
        }
    }

    override fun updateSearchWithLatLng(latLng: LatLng) {
    }

    /**
     * Hides all three fabs, then pins the search zone to the parent top using
     * searchTopPaddingDefault as the margin.
     */
    override fun expandSearch() {
        back?.hide()
        locateMe?.hide()
        arAroundMeFab?.hide()

        binding?.let {
            val container = it.searchContainerView

            val newSet = ConstraintSet().also { set ->
                set.clone(container)
                set.connect(R.id.goToClickZone, TOP, PARENT_ID, TOP, searchTopPaddingDefault)
            }

            val transitionSet = AutoTransition()
                    .setDuration(150)
                    .setInterpolator(DecelerateInterpolator()) as TransitionSet

            // Descendants of any RecyclerView are left out of the animation, so list content is
            // not moved by this transition.
            transitionSet.excludeChildren(RecyclerView::class.java, true)

            // Must come before applyTo so that the constraint change is captured and animated
            // rather than applied at once.
            TransitionManager.beginDelayedTransition(container, transitionSet)
            newSet.applyTo(container)
        }
    }

    /**
     * Uses the same hidden fabs and constraint move as expandSearch, then fades the disruption
     * notification list in.
     */
    override fun retractInHomeMode(homeDisruptionNotificationRecycler: View) {
        back?.hide()
        locateMe?.hide()
        arAroundMeFab?.hide()

        binding?.let {
            val container = it.searchContainerView

            val newSet = ConstraintSet().also { set ->
                set.clone(container)
                set.connect(R.id.goToClickZone, TOP, PARENT_ID, TOP, searchTopPaddingDefault)
            }

            val transitionSet = AutoTransition()
                    .setDuration(150)
                    .setInterpolator(DecelerateInterpolator()) as TransitionSet

            transitionSet.excludeChildren(RecyclerView::class.java, true)

            TransitionManager.beginDelayedTransition(container, transitionSet)
            newSet.applyTo(container)
        }

        homeDisruptionNotificationRecycler.visible(
                animate = true
        )
    }

    /**
     * Shows back and locate-me, and shows the AR fab only with the feature; after the same
     * constraint move, it fades the disruption list out.
     */
    override fun retractInAroundMeMode(homeDisruptionNotificationRecycler: View) {
        back?.show()
        locateMe?.show()
        if (hasWeMapFeature) {
            arAroundMeFab?.show()
        } else {
            arAroundMeFab?.gone()
        }

        binding?.let {
            val container = it.searchContainerView

            val newSet = ConstraintSet().also { set ->
                set.clone(container)
                set.connect(R.id.goToClickZone, TOP, PARENT_ID, TOP, searchTopPaddingDefault)
            }

            val transitionSet = AutoTransition()
                    .setDuration(150)
                    .setInterpolator(DecelerateInterpolator()) as TransitionSet

            transitionSet.excludeChildren(RecyclerView::class.java, true)

            TransitionManager.beginDelayedTransition(container, transitionSet)
            newSet.applyTo(container)
        }

        homeDisruptionNotificationRecycler.gone(animate = true)
    }

    override fun updateToStartState(oldMode: HomeViewModel.HomeMode) {

        // Leaving for the start state only fades out the search zone; the title and icons are left
        // as they were.
        binding?.goToClickZone?.invisible(animate = true)

    }

    override fun updateToAroundMeState(oldMode: HomeViewModel.HomeMode) {

        binding?.goToClickZone?.visible(animate = true)

        // A remembered title is used once and then cleared. For example, after updateSearchWithPoi
        // with "Station", the first entry shows "Station" and keeps its earlier black color. The
        // next entry finds null and shows the grey placeholder.
        searchTitleText?.let {
            binding?.title?.text = it
            searchTitleText = null
        } ?: run {
            binding?.title?.text = homeFragment.getString(CoreR.string.home_around_me_search_on_map)
            binding?.title?.setTextColor(homeFragment.getCompatColor(DesignR.color.grey_700))
        }

        // Coming back from AROUND_ME_DETAIL plays the animation with reverted false, which uses
        // back_arrow_to_cross. From any other mode, cross_to_back_arrow is set as a still image
        // without being started.
        if (oldMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL) {
            homeFragment.context?.let {
                crossToBackAnim(it, reverted = false)
            }
        } else {
            back?.setImageResource(R.drawable.cross_to_back_arrow)
        }

    }

    override fun updateToDetailState() {

        // Entering detail plays the reverted animation, which uses cross_to_back_arrow, and hides
        // the search zone; a detached fragment skips the animation.
        homeFragment.context?.let {
            crossToBackAnim(it, reverted = true)
        }

        binding?.goToClickZone?.invisible(animate = true)
    }

    /**
     * Builds a new animated drawable on each call and starts it after putting it on the back fab.
     * If create returns null, the fab gets no drawable and nothing starts.
     */
    private fun crossToBackAnim(context: Context, reverted: Boolean) {
        val newDrawable = AnimatedVectorDrawableCompat.create(context,
                if (reverted) R.drawable.cross_to_back_arrow else R.drawable.back_arrow_to_cross)
        back?.setImageDrawable(newDrawable)
        newDrawable?.start()
    }

    override fun setSearchBarStateBackgroundColors(expanded: Boolean) {

        // Records the state for the base delegate. Expanded shows the dimmed background only in
        // AROUND_ME mode and tints the zone grey; collapsed hides the background and tints the
        // zone white.
        searchExpanded = expanded

        if (expanded) {
            if (viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME) {
                binding?.searchBackground?.visible(animate = true, duration = 150)
            }

            binding?.goToClickZone?.let {
                ViewCompat.setBackgroundTintList(
                        it,
                        ColorStateList.valueOf(it.context.getCompatColor(R.color.home_search_grey))
                )
            }
        } else {

            binding?.searchBackground?.invisible(animate = true, duration = 150)
            binding?.goToClickZone?.let {
                ViewCompat.setBackgroundTintList(
                        it,
                        ColorStateList.valueOf(Color.WHITE)
                )
            }
        }
    }

    /**
     * Moves the bar above the screen by tying its bottom to the parent's top with no margin. The
     * top constraint is cleared so that the two do not conflict.
     */
    override fun hideToolbar(animateToStartPosition: Boolean) {

        binding?.let {
            val container = homeFragment.binding?.rootView ?: return@let

            val newSet = ConstraintSet().also { set ->
                set.clone(container)
                set.connect(R.id.search_root_view, BOTTOM, PARENT_ID, TOP, 0)
                set.clear(R.id.search_root_view, TOP)
            }

            val transitionSet = AutoTransition()
                    .setDuration(150)
                    .setInterpolator(DecelerateInterpolator()) as TransitionSet

            transitionSet.excludeChildren(RecyclerView::class.java, true)

            TransitionManager.beginDelayedTransition(container, transitionSet)
            newSet.applyTo(container)
        }
    }

    /**
     * Reverses hideToolbar: the bar's top goes under the status bar background and its bottom
     * constraint is cleared, so it keeps its own height.
     */
    override fun showToolbar(showFabs: Boolean) {

        binding?.let {
            val container = homeFragment.binding?.rootView ?: return@let

            val newSet = ConstraintSet().also { set ->
                set.clone(container)
                set.connect(R.id.search_root_view, TOP, R.id.statusBarBackground, BOTTOM, 0)
                set.clear(R.id.search_root_view, BOTTOM)
            }

            val transitionSet = AutoTransition()
                    .setDuration(150L)
                    .setInterpolator(DecelerateInterpolator()) as TransitionSet

            transitionSet.excludeChildren(RecyclerView::class.java, true)

            TransitionManager.beginDelayedTransition(container, transitionSet)
            newSet.applyTo(container)
        }
    }

    override fun cancelNextGeocodingEvent() {
    }

    /**
     * Runs on the fragment's root without a transition, so it takes effect at once. It puts the
     * search root below the status bar background and stretches it between the parent's start and
     * end.
     */
    override fun applyInitialConstraints(homeFragmentBinding: HomeFragmentBinding) {
        ConstraintSet().also {
            it.clone(homeFragmentBinding.rootView)
            it.connect(R.id.search_root_view, TOP, R.id.statusBarBackground, BOTTOM)
            it.connect(R.id.search_root_view, START, PARENT_ID, START)
            it.connect(R.id.search_root_view, END, PARENT_ID, END)
            it.applyTo(homeFragmentBinding.rootView)
        }

    }

}
