/*
 * Shows a pager of lists for the network's configured "moving" modes above a shared map, and keeps
 * the map in step with the selected tab. buildAdapter turns the configured ids into tabs and makes
 * the first one current. onViewCreated then attaches a MoveMap child fragment. When the map is
 * ready, onMapCreated calls updateMap, which observes the view model's LiveData for the current
 * mode and redraws markers on each emission. For the traffic tab it hides the map instead.
 * Changing page drops the old tab's observers and clears the search query, whose text filters the
 * current mode's list.
 */
package com.`is`.android.views.othermodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.calberio.core.utilities.fragment.ViewPagerTabFragment
import com.calberio.instantbase.model.Place
import com.calberio.log.Timber
import com.calberio.maps.MapKit
import com.calberio.menu.R
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.Contents
import com.`is`.android.databinding.OthermodesFragmentBinding
import com.`is`.android.sharedextensions.setNullIfBlank
import com.`is`.android.views.base.NotImplementedFragment
import com.`is`.android.views.base.fragments.GenericLegacyMapFragment
import com.`is`.android.views.map.MoveMap
import com.`is`.android.views.thematicmap.ui.ThematicMapFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class OtherModesTabFragment : ViewPagerTabFragment(), GenericLegacyMapFragment.MapViewCreatedListener,
    SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private var binding by autoClearedValue<OthermodesFragmentBinding>()
    private var mRootView: View? = null
    private lateinit var adapter: ModesAdapter
    private var moveMap: MoveMap? = null
    /**
     * Starts as Bike but buildAdapter overwrites it with the first configured tab. Its mode keys
     * both viewModel.observableData and every filterList call.
     */
    private var currentTabMode: OtherModesTab = OtherModesTab.Bike
    private val viewModel: OtherModeViewModel by viewModel()

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions.Builder()
            .setTitle(getString(R.string.menu_item_carsharing))
            .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // setLayout must run before super.onCreateView so the base class inflates this layout. The
        // binding then attaches to the root that call returns.
        setLayout(com.`is`.android.R.layout.othermodes_fragment)
        mRootView = super.onCreateView(inflater, container, savedInstanceState)
        binding = OthermodesFragmentBinding.bind(mRootView!!)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        initMap()

        binding.filterSearchView.setOnQueryTextListener(this)
        binding.filterSearchView.setOnCloseListener(this)

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Clean result from previous selected tab
                (viewModel.observableData[currentTabMode.mode] as MutableLiveData<List<Place>>?)?.removeObservers(
                    viewLifecycleOwner
                )

                // Reset search bar
                binding.filterSearchView.setQuery("", false)

                currentTabMode = adapter.tabs[position]
                updateMap()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun initMap() {
        // An existing MoveMap is reused when the view is recreated. commitNow attaches it
        // synchronously, so it is in place before any updateMap call.
        moveMap = when (moveMap) {
            null -> MoveMap.newInstance(this, false)
            else -> moveMap
        }
        moveMap?.let {
            childFragmentManager.beginTransaction().replace(com.`is`.android.R.id.map_fragment_container, it).commitNow()
        }
    }

    override fun buildAdapter(): NavigationAdapter {
        val tabs = arrayListOf<OtherModesTab>()
        val moving = Contents.get().network.layouts.moving?.let { buildTabs(it) }
        moving?.let { tabs.addAll(it) }
        tabs.firstOrNull()?.let { currentTabMode = it }
        adapter = ModesAdapter(childFragmentManager, tabs)
        return adapter
    }

    /**
     * Ids that OtherModesTab.fromString rejects with IllegalArgumentException are logged and
     * skipped. The rest keep their order, so ids [a, unknown, b] yield two tabs, a then b.
     */
    private fun buildTabs(tabsIds: List<String>): List<OtherModesTab> {
        val tabs = mutableListOf<OtherModesTab>()
        tabsIds.forEach {
            try {
                tabs.add(OtherModesTab.fromString(it))
            } catch (e: IllegalArgumentException) {
                Timber.w(e)
            }
        }
        return tabs.toList()
    }

    /**
     * An inner class, so each list fragment can receive this outer fragment. getItem builds a new
     * fragment per tab type, and any type without a branch gets NotImplementedFragment.
     */
    private inner class ModesAdapter(fm: FragmentManager, val tabs: List<OtherModesTab>) : NavigationAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (tabs[position]) {
                OtherModesTab.Bike ->
                    BikeSharingStationListFragment.newInstance(
                        context, this@OtherModesTabFragment, BikeSharingStationListFragment::class.java
                    )

                OtherModesTab.Park -> ParksListFragment.newInstance(
                    context, this@OtherModesTabFragment, ParksListFragment::class.java
                )

                OtherModesTab.ParkAndRide -> {
                    ParkAndRideListFragment.newInstance(
                        context, this@OtherModesTabFragment, ParkAndRideListFragment::class.java
                    )
                }

                OtherModesTab.Car -> CarSharingStationListFragment.newInstance(
                    context, this@OtherModesTabFragment, CarSharingStationListFragment::class.java
                )

                // This tab has no list of places. updateMap hides the map while it is selected.
                OtherModesTab.CarTraffic -> ThematicMapFragment()

                else -> NotImplementedFragment()
            }
        }

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getString(tabs[position].title)
        }
    }

    override fun setUpTabIcons() {
        // Do not need to fill tab as there are no icons
    }

    /**
     * Called on page change and once the map exists. moveMap being null makes it a no-op.
     */
    fun updateMap() {
        moveMap?.let {
            // Hiding the map and setting the app bar height to 0 frees the space for the traffic
            // view. requestLayout applies the new height. Any exception is logged at debug level
            // and otherwise ignored.
            if(currentTabMode == OtherModesTab.CarTraffic) {
                try {
                    childFragmentManager.beginTransaction().hide(it).commit()
                    binding.appBarLayout.layoutParams.height = 0
                    binding.appBarLayout.requestLayout()
                } catch (e: Exception) {
                    Timber.d(e)
                }

            } else {
                try {
                    // This is true only after leaving the traffic tab. The app bar is expanded and
                    // given the map height again before the map fragment is shown.
                    if (it.isHidden) {
                        binding.appBarLayout.setExpanded(true)
                        binding.appBarLayout.layoutParams.height =
                            resources.getDimensionPixelOffset(com.`is`.android.R.dimen.roadmap_v2_map_height)
                        binding.appBarLayout.requestLayout()
                        childFragmentManager.beginTransaction().show(it).commit()
                    }
                    // Each emission clears the existing clusters, draws the places with the
                    // current tab's icon when a context is attached, and sets the marker click
                    // listener again.
                    @Suppress("UNCHECKED_CAST")
                    (viewModel.observableData[currentTabMode.mode] as MutableLiveData<List<Place>>?)?.observe(
                        viewLifecycleOwner, Observer { places ->
                            it.clearCluster()
                            context?.let { context -> it.display(places, currentTabMode.getMapIcon(context)) }
                            // The listener reads currentTabMode at click time and sends the
                            // analytics event for that tab. Tabs other than Park, ParkAndRide and
                            // Car send nothing.
                            it.mapView?.setOnMarkerClickListener {
                                when (currentTabMode) {
                                    OtherModesTab.Park -> viewModel.sdkTagManager.track {
                                        mixpanel(Events.PARKING_MAP_MARKER.value)
                                    }
                                    OtherModesTab.ParkAndRide -> viewModel.sdkTagManager.track {
                                        mixpanel(Events.PARKING_MAP_RELAI.value)
                                    }
                                    OtherModesTab.Car -> viewModel.sdkTagManager.track {
                                        mixpanel(Events.PARKING_MAP_CARSHARE.value)
                                    }
                                    else -> Unit
                                }
                                // Returning false leaves GoogleMap's default marker-click
                                // behaviour in place.
                                false
                            }
                        }
                    )
                } catch (e: Exception) {
                    Timber.d(e)
                }
            }
        }
    }

    override fun onMapCreated(googleMap: MapKit) {
        // The cluster helper is set up before updateMap so the first display can cluster.
        moveMap?.let { it.setClusterManagerHelper() }
        updateMap()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // This runs on every keystroke for the current mode only, passing setNullIfBlank's result
        // as the filter. Returning false lets SearchView handle the change as usual.
        viewModel.filterList(newText?.setNullIfBlank(), currentTabMode.mode)
        return false
    }

    override fun onClose(): Boolean {
        // Closing the search view clears the current mode's filter by passing null.
        viewModel.filterList(null, currentTabMode.mode)
        return false
    }
}
