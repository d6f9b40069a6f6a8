/*
 * The home screen, root of the bottom bar's HOME tab: the home map under a search bar, and over
 * the map's lower part what the current mode shows. In the start view the home cards: the network
 * layout's live cards, then the cards the user keeps enabled, in the user's order
 * (GetHomeSettingsCardsUseCase), each filled by the WidgetDataProvider that provides its type (a
 * section that asks to be on top goes first; a card whose data fails shows nothing), read again
 * every time the screen's view starts. A tap or move on the map switches to the around-me view:
 * the places around the map's centre in the list (its category chips narrow the list and the
 * markers), their markers on the map; a tapped marker or row opens its detail, and back (or a tap
 * on the map) closes it. The search bar follows the modes: proximity V2's bar (its address, map
 * buttons and map options) when the map view model runs the ProximityV2 feature, else the V1 bar;
 * its search opens the itinerary search from the start view and moves the map to the picked place
 * around me. The start view's floating button (the home's buttons) opens the itinerary search. The
 * network's banners show under the bar, once the app knows its network, until dismissed. While its
 * view is there, the home is the place other parts hand a place to show in detail
 * (HomeAroundMe.homeListener).
 */
package com.calberio.homearoundme.ui.home

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.feature.interop.flag.FeatureFlagSource
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.ZoneItem
import com.calberio.homearoundme.databinding.HomeButtonsBinding
import com.calberio.homearoundme.databinding.HomeFragmentBinding
import com.calberio.homearoundme.domain.GetBannersUseCase
import com.calberio.homearoundme.domain.home.GetHomeSettingsCardsUseCase
import com.calberio.homearoundme.ui.aroundme.AroundMeBottomSheetViewModel
import com.calberio.homearoundme.ui.aroundme.AroundMeDetailBottomSheetFragment
import com.calberio.homearoundme.ui.aroundme.adapter.aroundMeAdapter
import com.calberio.homearoundme.ui.home.search.DefaultHomeSearchDelegate
import com.calberio.homearoundme.ui.home.search.HomeSearchDelegate
import com.calberio.homearoundme.ui.home.search.ProximityV2SearchDelegate
import com.calberio.log.Timber
import com.calberio.maps.MapKit
import com.calberio.maps.OnMapReadyCallback
import com.calberio.maps.SupportMapFragment
import com.calberio.model.core.data.transport.Banner
import com.calberio.features.HomeAroundMe
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.feature.homearoundme.DataSection
import com.calberio.model.feature.homearoundme.Section
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.calberio.model.feature.homearoundme.WidgetItem
import com.calberio.repository.core.data.transport.NetworkRepository
import com.calberio.repository.proximity.data.model.ProximityContext
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.observeEvent
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import com.ncapdevi.fragnav.FABOptions
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import com.`is`.android.sharedextensions.onEachData
import com.`is`.android.tools.ISGeocoder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : NavigationFragment(), RegisterLocationPermission {

    private val getHomeCards: GetHomeSettingsCardsUseCase by inject()
    private val paulAlerts: PaulAlerts by inject()
    private val featureFlagSource: FeatureFlagSource by inject()
    private val geocoder: ISGeocoder by inject()
    private val networkRepository: NetworkRepository by inject()
    private val getBanners: GetBannersUseCase by inject()

    val viewModel: HomeViewModel by viewModel()
    val mapViewModel: HomeMapViewModel by viewModel()
    private val listViewModel: AroundMeBottomSheetViewModel by viewModel()

    override val locationClient: FusedLocationClient by inject()
    override var locationPermissionResultLauncher: ActivityResultLauncher<Array<String>> = registerLocationPermission(this)
    override var settingsPermissionResultLauncher: ActivityResultLauncher<Intent> = registerSettingsPermission(this)
    override var settingsLocationResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerSettingsLocation(this)
    override val locationUsability = MutableStateFlow(Event(false))
    override val locateUser = MutableStateFlow(Event(false))

    /** The items of the shown cards, in the order they are drawn. */
    private val cardItems = MutableStateFlow<List<WidgetItem>>(emptyList())

    var binding: HomeFragmentBinding? = null
        private set

    private var searchDelegate: HomeSearchDelegate? = null

    /** The home's own buttons (the start view's floating button), while the view is there. */
    val homeButtonsBinding: HomeButtonsBinding?
        get() = binding?.homeButtons

    /** The home draws its own bar over the screen: no toolbar. */
    override fun hasToolbar(): ToolbarOptions? = null

    /**
     * The home's floating button: it opens the itinerary search, as the search bar does from the
     * start view, and shows on the start view alone (the mode event is sent before the mode changes,
     * so the button's options do not depend on the mode).
     */
    override fun hasFAB(): FABOptions? = viewModel.fabOptions.let {
        FABOptions(icon = it.icon, color = it.color, tint = it.tint, clickListener = { onFabClicked() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = HomeFragmentBinding.inflate(inflater, container, false).also { binding = it }
        binding.homeCards.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.homeCards.setContent {
            InstantTheme {
                HomeCards()
            }
        }
        // The bar of the proximity version the map view model runs
        val delegate = if (mapViewModel.isProximityV2Enabled) {
            ProximityV2SearchDelegate(this, this, viewModel, mapViewModel, viewLifecycleOwner, geocoder, featureFlagSource)
        } else {
            DefaultHomeSearchDelegate(this, this, viewModel, mapViewModel, paulAlerts, featureFlagSource)
        }
        searchDelegate = delegate
        binding.searchRootView.addView(delegate.onCreateView(inflater, binding.searchRootView))
        delegate.applyInitialConstraints(binding)
        if (childFragmentManager.findFragmentById(R.id.homeMap) == null) {
            childFragmentManager.beginTransaction().replace(R.id.homeMap, SupportMapFragment.newInstance()).commitNow()
        }
        if (childFragmentManager.findFragmentById(R.id.aroundMeDetail) == null) {
            childFragmentManager.beginTransaction().replace(R.id.aroundMeDetail, AroundMeDetailBottomSheetFragment()).commitNow()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        (childFragmentManager.findFragmentById(R.id.homeMap) as SupportMapFragment).getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: MapKit) {
                mapViewModel.onMapReady(map)
                // A map built again has none of the markers drawn on the earlier one: they are drawn again on it
                if (mapViewModel.markers.isNotEmpty()) {
                    mapViewModel.markers.clear()
                    mapViewModel.resume()
                }
                // A map built again (the screen's view was) goes back to where the map was left, or to
                // the user's position when the first map had not been placed yet
                viewLifecycleOwner.lifecycleScope.launch {
                    if (mapViewModel.lastMapPosition == null) {
                        mapViewModel.lastMapPosition = mapViewModel.locationClient.getLastPositionInBoundsOrNetworkPosition()
                    }
                    mapViewModel.setMapPadding(true, 0, 0, 0, 0)
                }
            }
        })
        binding.homeButtons.floatingActionButton.apply {
            viewModel.fabOptions.icon?.let { setImageResource(it) }
            viewModel.fabOptions.color?.let { backgroundTintList = ColorStateList.valueOf(it) }
            viewModel.fabOptions.tint?.let { imageTintList = ColorStateList.valueOf(it) }
            setOnClickListener { onFabClicked() }
        }
        mapViewModel.listenToMapOptionsChanges(requireContext())
        // The list's header holds the network's categories, read once when the list's view model is
        // built: the list is set up once the app knows its network (the kept one, else the first answer)
        viewLifecycleOwner.lifecycleScope.launch {
            networkRepository.getNetwork().stream(StoreRequest.cached(Unit, refresh = false))
                .first { it is StoreResponse.Data || it is StoreResponse.Error }
            setUpAroundMeList(binding.aroundMeList)
            // The view model streams the banners if the network asked for them when it was built: built
            // before the app knew its network (a first start), it has none, and they stream here
            if (viewModel.banners.value == null && viewModel.appNetworkManager.network.layouts.displayBannerNotification) {
                getBanners.asStream().onEachData { showBanners(binding.homeBanners, it) }.launchIn(this)
            }
        }
        showMode(viewModel.currentMode)

        viewModel.modeEvent.observeEvent(viewLifecycleOwner) { (oldMode, newMode) ->
            searchDelegate?.updateState(oldMode, newMode)
            mapViewModel.onModeChange(viewLifecycleOwner.lifecycleScope, newMode)
            if (newMode == HomeViewModel.HomeMode.AROUND_ME && oldMode == HomeViewModel.HomeMode.START) loadAroundMe()
            showMode(newMode)
            hasFAB()?.takeIf { newMode == HomeViewModel.HomeMode.START }?.let { updateNavComponent(it) } ?: findNavController().setInteraction(null, FABOptions::class, animation = true)
        }
        viewModel.showProximityInDetail.observe(viewLifecycleOwner) { item ->
            (childFragmentManager.findFragmentById(R.id.aroundMeDetail) as? AroundMeDetailBottomSheetFragment)?.showDetail(item)
        }
        viewModel.banners.observe(viewLifecycleOwner) { showBanners(binding.homeBanners, it) }
        // A place handed by another part (a favourite bike station's card) opens in the detail, as its marker would
        HomeAroundMe.homeListener = object : HomeAroundMe.HomeFeatureInterface {
            override fun showDetail(position: LatLng, id: String, type: HomeAroundMe.HomeFeatureInterface.DetailType, brand: AppNetwork.Operator) {
                val mode = viewModel.currentMode
                mapViewModel.mapItemClicked(requireContext(), mode, viewModel.showProximityItemInDetailView(viewModel.createMapItem(position, id, type, brand)))
            }
        }

        mapViewModel.mapStartedMoving.observeEvent(viewLifecycleOwner) { viewModel.mapMoved() }
        mapViewModel.mapClicked.observeEvent(viewLifecycleOwner) {
            if (viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME_DETAIL) closeDetail() else viewModel.mapClicked()
        }
        mapViewModel.markerClicked.observeEvent(viewLifecycleOwner) { item ->
            val mode = viewModel.currentMode
            viewModel.mapItemClicked(item)
            if (mode != HomeViewModel.HomeMode.START) mapViewModel.mapItemClicked(requireContext(), mode, item)
        }
        mapViewModel.mapPositionStableEvent.observeEvent(viewLifecycleOwner) { loadAroundMe() }
        // After the home's own observers: a map event goes to its first observer alone, and the home
        // is the one that leaves the start view or closes the detail on a tap
        searchDelegate?.onViewCreated()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                homeCardItems().collect { cardItems.value = it }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        searchDelegate?.onResume()
        mapViewModel.resume()
    }

    override fun onDestroyView() {
        // The markers went with the map's view: the next map gets its own
        mapViewModel.markers.clear()
        binding = null
        searchDelegate = null
        HomeAroundMe.homeListener = null
        super.onDestroyView()
    }

    /** Back closes the detail, then leaves the around-me view; from the start view it goes on as usual. */
    override fun onBackPressed(): Boolean = when (viewModel.currentMode) {
        HomeViewModel.HomeMode.AROUND_ME_DETAIL -> {
            closeDetail()
            false
        }
        HomeViewModel.HomeMode.AROUND_ME -> {
            mapViewModel.resetBigMarker()
            mapViewModel.removeDrawables()
            viewModel.updateCurrentMode(HomeViewModel.HomeMode.START)
            false
        }
        HomeViewModel.HomeMode.START -> true
    }

    /** Light status bar icons over the home's light search bar. */
    fun setLightStatusBar(activity: Activity) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = true
    }

    /** The start view's button: the itinerary search, as the V1 bar opens it, or through V2's search. */
    private fun onFabClicked() {
        when (val delegate = searchDelegate) {
            is ProximityV2SearchDelegate -> with(delegate) {
                onSearchClicked()
                requireActivity().launchSearch(mapViewModel)
            }
            else -> delegate?.onSearchClicked()
        }
    }

    private fun closeDetail() {
        viewModel.updateCurrentMode(HomeViewModel.HomeMode.AROUND_ME)
        mapViewModel.resetBigMarker()
        mapViewModel.removeDrawables()
    }

    private fun showMode(mode: HomeViewModel.HomeMode) {
        val binding = binding ?: return
        binding.homeCards.isVisible = mode == HomeViewModel.HomeMode.START
        binding.aroundMeList.isVisible = mode == HomeViewModel.HomeMode.AROUND_ME
        binding.aroundMeDetail.isVisible = mode == HomeViewModel.HomeMode.AROUND_ME_DETAIL
        binding.homeButtons.floatingActionButton.isVisible = mode == HomeViewModel.HomeMode.START && hasFAB() != null
        when (mode) {
            HomeViewModel.HomeMode.START -> searchDelegate?.retractInHomeMode(binding.homeBanners)
            HomeViewModel.HomeMode.AROUND_ME -> searchDelegate?.retractInAroundMeMode(binding.homeBanners)
            HomeViewModel.HomeMode.AROUND_ME_DETAIL -> Unit
        }
    }

    /** The places around the map's centre, in the list and on the map. */
    private fun loadAroundMe() {
        val map = mapViewModel.doNotUseThisMap ?: return
        // The list's view model is built once the list is set up (after the network is known), not before
        if (binding?.aroundMeList?.adapter != null) listViewModel.setAroundMeListFromPosition(map.cameraPosition.target)
        mapViewModel.getDataFromBounds(mapViewModel.viewModelScope, map.visibleRegion, ProximityContext.HOME)
    }

    private fun setUpAroundMeList(list: RecyclerView) {
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = aroundMeAdapter(
            onCategoryClicked = { category ->
                listViewModel.filterListFromCategoryChange(category)
                viewModel.categoryChanged(category)
                mapViewModel.filterMapFromCategoryChange(category)
            },
            onItemClicked = { item ->
                viewModel.listItemClicked(item)
                (item as? AroundMeItem)?.let { listViewModel.onAroundMeItemClicked(it) }
                when (item) {
                    is ZoneItem -> mapViewModel.proximityZoneItemClicked(requireContext(), item)
                    is ProximityItem -> mapViewModel.proximityListItemClicked(requireContext(), item)
                }
            },
            viewPool = RecyclerView.RecycledViewPool()
        ).also { adapter -> listViewModel.aroundMeList.observe(viewLifecycleOwner) { adapter.items = it } }
    }

    private fun showBanners(container: LinearLayout, banners: List<Banner>) {
        container.removeAllViews()
        banners.forEach { banner ->
            val row = layoutInflater.inflate(R.layout.home_banner, container, false)
            row.findViewById<TextView>(R.id.bannerTitle).text = banner.title
            row.findViewById<TextView>(R.id.bannerMessage).apply {
                text = banner.message
                isVisible = !banner.message.isNullOrBlank()
            }
            row.findViewById<View>(R.id.bannerDismiss).setOnClickListener { viewModel.onBannerDismissed(banner) }
            container.addView(row)
        }
    }

    @Composable
    private fun HomeCards() {
        val items by cardItems.collectAsState()
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
            items(items) { item ->
                item.ComposableItem(PaddingValues(horizontal = 16.dp, vertical = 4.dp), this@HomeFragment)
            }
        }
    }

    /**
     * The shown cards' items: the cards chosen by the settings, each card's latest section (none
     * until it first emits, none after its source failed), the sections on top first.
     */
    private fun homeCardItems(): Flow<List<WidgetItem>> = flow {
        val widgets = getHomeCards()
        val types = (widgets.live + widgets.defaults.filter { it.enabled }).map { it.type }.distinct()
        val providers = getKoin().getAll<WidgetDataProvider>()
        val sources = types.flatMap { type -> providers.filter { it.provides == type } }.map { provider ->
            provider()
                .onStart { emit(null) }
                .catch {
                    Timber.w(it)
                    emit(null)
                }
        }
        val sections: Flow<List<Section?>> = if (sources.isEmpty()) flowOf(emptyList()) else combine(sources) { it.toList() }
        sections.collect { shown ->
            val (onTop, others) = shown.filterIsInstance<DataSection>().partition { it.sectionOnTop }
            emit((onTop + others).flatMap { it.data })
        }
    }
}
