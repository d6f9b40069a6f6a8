/*
 * Holds the state of the home screen, which moves between a start view, an around-me map view and
 * a detail view of one selected item. Map, list and detail events all go through
 * updateCurrentMode, which ignores calls that come too soon after the last accepted one, sets the
 * bottom bar and the detail primary button, then publishes the (old, new) mode pair. The LiveData
 * fields send one-off Event values to the UI. Banners stream into a LiveData from construction
 * when the network layout allows it, and FAB and favorites behavior come from the injected
 * delegates.
 */
package com.calberio.homearoundme.ui.home

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dropbox.android.external.store4.get
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.features.HomeAroundMe
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.PrimaryActionInfo
import com.calberio.homearoundme.data.model.aroundme.list.footer.FooterItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.ZoneItem
import com.calberio.homearoundme.data.model.aroundme.local.LocalItem
import com.calberio.homearoundme.data.model.aroundme.map.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.domain.DismissBannerUseCase
import com.calberio.homearoundme.domain.GetBannersUseCase
import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.HomePanelsV2
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Banner
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.toggling.domain.FeatureFlagRequester
import com.`is`.android.sharedextensions.onEachData
import com.ncapdevi.fragnav.FABOptions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

/**
 * Calls to the HomeFabDelegate and FavoritesDelegate interfaces go to the injected delegates, so
 * the view model exposes their members without wrapping them.
 */
class HomeViewModel(
    getBanners: GetBannersUseCase,
    val tagManager: SDKTagManager,
    val featureFlagRequester: FeatureFlagRequester,
    internal val appNetworkManager: AppNetworkManager,
    private val dismissBanner: DismissBannerUseCase,
    private val resources: Resources,
    private val homeFabDelegate: HomeFabDelegate,
    private val favoritesDelegate: FavoritesDelegate,
    private val layoutRepo: LayoutsRepository
) : ViewModel(), HomeFabDelegate by homeFabDelegate, FavoritesDelegate by favoritesDelegate {

    companion object {
        const val BOTTOM_SHEET_ANCHOR_OFFSET = 0.5f

        /**
         * A window in milliseconds for updateCurrentMode: if a call is accepted at 1000, a call at
         * 1300 is ignored because 1000 + 500 > 1300, and a call at 1600 is accepted.
         */
        const val MODE_UPDATE_DELAY = 500L
    }

    enum class HomeMode {
        /**
         * START is both the initial value and the only mode that turns the bottom bar on.
         */
        START, AROUND_ME, AROUND_ME_DETAIL
    }

    /**
     * Written only by recyclerScrolledTop, so it holds the last scroll state the list reported.
     */
    var toolbarHidden: Boolean = false
        private set

    /**
     * Null means not yet looked up; hasBikeSharingFavorite fills it on first call and then returns
     * the cached value.
     */
    private var hasBikeSharingFavorite: Boolean? = null
    private val _currentMode = MutableStateFlow(HomeMode.START)
    val currentModeFlow: Flow<HomeMode> = _currentMode
    val currentMode: HomeMode
        get() = _currentMode.value

    /*
     * Used in debounce of updateCurrentMode
     */
    private var _lastUpdateCurrentMode: Long = -1L
    /**
     * Each value is the (previous, new) mode pair, wrapped in Event so each transition is handled
     * once.
     */
    private val _modeEvent = MutableLiveData<Event<Pair<HomeMode, HomeMode>>>()
    val modeEvent: LiveData<Event<Pair<HomeMode, HomeMode>>>
        get() = _modeEvent

    /**
     * Starts true to match the START mode before any transition.
     */
    private val _shouldEnableBottomBar = MutableLiveData(true)
    val shouldEnableBottomBar: LiveData<Boolean>
        get() = _shouldEnableBottomBar

    private val _detailViewHeightLaidOut = MutableLiveData<Event<Int>>()
    val detailViewHeightLaidOut: LiveData<Event<Int>>
        get() = _detailViewHeightLaidOut

    /**
     * Not wrapped in Event, so an observer that subscribes later still receives the last item
     * shown.
     */
    private val _showProximityInDetail = MutableLiveData<AroundMeItem>()
    val showProximityInDetail: LiveData<AroundMeItem>
        get() = _showProximityInDetail

    private val _listItemClicked = MutableLiveData<Event<ListItem>>()
    val listItemClicked: LiveData<Event<ListItem>>
        get() = _listItemClicked

    private val _categoryChanged = MutableLiveData<ProximityFilters.Category?>()
    val categoryChanged: LiveData<ProximityFilters.Category?>
        get() = _categoryChanged

    private val _showDetailPrimaryButton = MutableLiveData<Event<PrimaryActionInfo>>()
    val showDetailPrimaryButton: LiveData<Event<PrimaryActionInfo>>
        get() = _showDetailPrimaryButton

    private val _hideDetailPrimaryButton = MutableLiveData<Event<Unit>>()
    val hideDetailPrimaryButton: LiveData<Event<Unit>>
        get() = _hideDetailPrimaryButton

    private val _hideDetailBottomSheet = MutableLiveData<Event<Unit>>()
    val hideDetailBottomSheet: LiveData<Event<Unit>>
        get() = _hideDetailBottomSheet

    private val _recyclerScrolledTopEvent = MutableLiveData<Event<Boolean>>()
    val recyclerScrolledTopEvent: LiveData<Event<Boolean>>
        get() = _recyclerScrolledTopEvent

    private val _banners = MutableLiveData<List<Banner>>()
    val banners: LiveData<List<Banner>> = _banners

    /**
     * When the layout disables banner notifications no stream is started and banners never gets a
     * value.
     */
    init {
        if (appNetworkManager.network.layouts.displayBannerNotification) {
            getBanners
                .asStream()
                .onEachData { _banners.postValue(it) }
                .launchIn(viewModelScope)
        }
    }


    /**
     * Read once at construction, so later changes to the delegate's fab property are not reflected
     * here.
     */
    val fabOptions: FABOptions = homeFabDelegate.fab

    fun hasAroundMeParameter(): Boolean {
        return resources.getBoolean(R.bool.has_home_around_me)
    }

    fun displayInformationButton(): Boolean {
        return resources.getBoolean(R.bool.around_me_display_information_button)
    }

    /**
     * If fetching the layouts throws, false is returned without being cached, so a later call
     * fetches again.
     */
    suspend fun hasBikeSharingFavorite(): Boolean {
        return hasBikeSharingFavorite ?: run {
            val layouts = layoutRepo.getLayouts()
            val fetched = runCatching {
                layouts.get(Unit)
            }.onFailure { if (it is CancellationException) throw it }.getOrNull() ?: return false
            hasBikeSharingFavorite = fetched.homeWidgets?.defaults?.any { it.type == HomePanelsV2.FAVOURITE_BIKESHARINGSTATION } ?: false
            hasBikeSharingFavorite ?: false
        }
    }

    fun onBannerDismissed(banner: Banner) {
        // The dismissal is sent without updating _banners here; the list only changes through the
        // banner stream.
        viewModelScope.launch {
            dismissBanner.dismiss(banner.id)
        }
    }

    /**
     * When the map is moved we change the current mode
     */
    fun mapMoved() {
        // Only the first move out of START has an effect; in the other modes map moves do not
        // change the mode.
        if (currentMode == HomeMode.START) {
            updateCurrentMode(HomeMode.AROUND_ME)
        }
    }

    fun mapClicked() {
        if (currentMode == HomeMode.START) {
            updateCurrentMode(HomeMode.AROUND_ME)
        }
    }

    fun switchToDetailModeFromPosition(position: LatLng) {
        // The item is set even when updateCurrentMode ignored the call because of the debounce
        // window.
        updateCurrentMode(HomeMode.AROUND_ME_DETAIL)
        _showProximityInDetail.value = LocalItem(latLng = position)
    }

    fun createMapItem(
        position: LatLng,
        id: String,
        type: HomeAroundMe.HomeFeatureInterface.DetailType,
        brand: AppNetwork.Operator
    ): MapItem = when (type) {
        // The when has one branch per DetailType, so a new type must get a MapItem here before
        // this compiles.
        HomeAroundMe.HomeFeatureInterface.DetailType.BikeSharingStation -> BikeSharingStation(latLng = position, id = id, brand = brand)
    }

    /**
     * Returns its argument unchanged, after setting it as the detail item.
     */
    fun showProximityItemInDetailView(mapItem: MapItem): MapItem {
        updateCurrentMode(HomeMode.AROUND_ME_DETAIL)
        _showProximityInDetail.value = mapItem
        return mapItem
    }

    fun listItemClicked(item: ListItem) {
        // The click event is sent for every item type, including FooterItem, before any mode
        // change.
        _listItemClicked.value = Event(item)
        when (item) {
            is ProximityItem,
            is ZoneItem -> viewModelScope.launch(Dispatchers.Main) {
                updateCurrentMode(HomeMode.AROUND_ME_DETAIL)
                // The mode switch is applied first and the item is posted 200 ms later, so mode
                // observers run before the detail item arrives.
                delay(200L)
                _showProximityInDetail.postValue(item)
            }

            is FooterItem -> {
            }
        }
    }

    fun mapItemClicked(item: MapItem) {
        when (currentMode) {
            // In START a map item tap only moves to AROUND_ME; the tapped item is not shown in
            // detail.
            HomeMode.START -> mapClicked()
            HomeMode.AROUND_ME,
            HomeMode.AROUND_ME_DETAIL -> {
                updateCurrentMode(HomeMode.AROUND_ME_DETAIL)
                _showProximityInDetail.value = item
            }
        }
    }

    fun updateCurrentMode(newMode: HomeMode) {
        val now = System.currentTimeMillis()
        // The timestamp is stored before the later checks, so a call dropped below for a missing
        // around-me setting still opens a new 500 ms window.
        if (_lastUpdateCurrentMode + MODE_UPDATE_DELAY > now) {
            return
        } else {
            _lastUpdateCurrentMode = System.currentTimeMillis()
        }
        if (!hasAroundMeParameter() && newMode == HomeMode.AROUND_ME) {
            return
        }

        // Tracking happens only on the START to AROUND_ME transition, not when returning to
        // AROUND_ME from detail.
        if (currentMode == HomeMode.START && newMode == HomeMode.AROUND_ME) {
            tagManager.track {
                mixpanel(Events.AROUND_ME.value) {
                }
                batch(Events.AROUND_ME.value) {
                }
            }
        }


        _shouldEnableBottomBar.value = when (newMode) {
            HomeMode.START -> true
            HomeMode.AROUND_ME -> false
            HomeMode.AROUND_ME_DETAIL -> false
        }

        // Leaving or skipping detail hides the primary button; going from detail to detail also
        // hides the bottom sheet, clearing the previous item's view before the next one is set.
        if (newMode != HomeMode.AROUND_ME_DETAIL) {
            hidePrimaryActionButton()
        } else if (currentMode == HomeMode.AROUND_ME_DETAIL && newMode == HomeMode.AROUND_ME_DETAIL) {
            hidePrimaryActionButton()
            _hideDetailBottomSheet.value = Event(Unit)
        }

        // The pair is built from currentMode before it is overwritten, so it always holds (old,
        // new); a repeated mode sends no event.
        if (currentMode != newMode) {
            _modeEvent.value = Event(Pair(currentMode, newMode))
            _currentMode.value = newMode
        } else if (currentMode != HomeMode.AROUND_ME_DETAIL && newMode != HomeMode.AROUND_ME_DETAIL) {
            Timber.d("Why did you wanted to change the current mode to $newMode again ?")
        }
    }


    fun recyclerScrolledTop(scrolledTop: Boolean) {
        // Stored as well as sent, so toolbarHidden can be read later without observing the event.
        toolbarHidden = scrolledTop
        _recyclerScrolledTopEvent.value = Event(scrolledTop)
    }

    fun setDetailViewHeight(height: Int) {
        // Each height is wrapped in Event, so an observer handles a layout pass only once.
        _detailViewHeightLaidOut.value = Event(height)
    }

    fun showPrimaryActionButton(primaryAction: PrimaryActionInfo) {
        _showDetailPrimaryButton.value = Event(primaryAction)
    }

    fun hidePrimaryActionButton() {
        _hideDetailPrimaryButton.value = Event(Unit)
    }

    fun categoryChanged(category: ProximityFilters.Category?) {
        // Null is passed through unchanged, so observers receive null as well as real categories.
        _categoryChanged.value = category
    }

    /**
     * Public and mutable, starting at false; any holder of the view model can set it.
     */
    val primaryActionLoading = MutableLiveData<Boolean>(false)

}
