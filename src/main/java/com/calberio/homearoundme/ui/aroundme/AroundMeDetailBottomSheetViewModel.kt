/*
 * Loads and publishes the detail of an item picked in the around-me bottom sheet, plus the brand's
 * service-zone polygons and a loading flag, all through LiveData. `getMoreDetail` is the single
 * entry point: it stores the item, cancels any running request and refresh loop, and picks a
 * loading path by item type. It then asks for brand zones and, for stop points when
 * `fetchStopPointDetails` is true, starts a loop that reloads the stop every 30 seconds. The two
 * `Job` fields make sure at most one one-shot request and one refresh loop are tracked at a time,
 * so a stale answer cannot replace a newer selection.
 */
package com.calberio.homearoundme.ui.aroundme

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.favorites.GetFavoriteNameUseCase
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderContainer
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.feature.interop.homearoundme.model.StopPoint
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.homearoundme.data.model.aroundme.list.proximity.CarSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.ChargingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.FreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.list.proximity.KickScooterStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.Park
import com.calberio.homearoundme.data.model.aroundme.local.LocalItem
import com.calberio.homearoundme.data.model.aroundme.local.LocalProximityItem
import com.calberio.homearoundme.data.model.aroundme.map.FavoritePlace
import com.calberio.homearoundme.data.model.aroundme.map.MapItem
import com.calberio.homearoundme.data.model.zones.BrandServicePolygons
import com.calberio.homearoundme.domain.GetBrandServiceZonesUseCase
import com.calberio.homearoundme.domain.GetCarSharingStationInfoUseCase
import com.calberio.homearoundme.domain.GetChargingStationInfoUseCase
import com.calberio.homearoundme.domain.GetKickScooterStationInfoUseCase
import com.calberio.homearoundme.domain.GetParkingInfoUseCase
import com.calberio.homearoundme.domain.GetProximityDetailedItemUseCase
import com.calberio.homearoundme.domain.GetStopPointDetailsUseCase
import com.calberio.homearoundme.domain.detail.GetFreeFloatingFloatingDetailUseCase
import com.calberio.homearoundme.domain.detail.GetProximityDetailUseCase
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.usecases.ReverseGeocodeUseCase
import com.`is`.android.sharedextensions.onEachData
import com.`is`.android.sharedextensions.onError
import com.`is`.android.sharedextensions.onLoading
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import org.mobilenativefoundation.store.store5.StoreReadResponse

/**
 * Several constructor use cases are only reached through the type-specific branches of
 * `getMoreDetailFromProximity`. `fetchStopPointDetails` gates every extra stop-point request: the
 * detail update, the schedule fetch and the refresh loop.
 */
class AroundMeDetailBottomSheetViewModel(
    val tagManager: SDKTagManager,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val appNetworkManager: AppNetworkManager,
    @Deprecated("Relates to proximity v1") private val updateCarStation: GetCarSharingStationInfoUseCase,
    @Deprecated("Relates to proximity v1") private val updateKickScooterStation: GetKickScooterStationInfoUseCase,
    @Deprecated("Relates to proximity v1") private val updateChargingStation: GetChargingStationInfoUseCase,
    @Deprecated("Relates to proximity v1") private val updateFreeFloatingVehicle: GetFreeFloatingFloatingDetailUseCase,
    @Deprecated("Relates to proximity v1") private val parkingInfo: GetParkingInfoUseCase,
    private val brandServiceZones: GetBrandServiceZonesUseCase,
    private val getProximityItem: GetProximityDetailedItemUseCase,
    private val getProximityDetail: GetProximityDetailUseCase,
    val modularComponents: AroundMeDetailViewProviderContainer,
    private val updateStopPoint: GetStopPointDetailsUseCase,
    private val fetchStopPointDetails: Boolean,
    val getFavoriteNameUseCase: GetFavoriteNameUseCase,
    private val reverseGeocodeUseCase: ReverseGeocodeUseCase,
    val nextDeparturesNavigationHelper: INextDeparturesNavigationHelper,
) : ViewModel() {

    companion object {
        /**
         * Used as the wait before each reload, so the first reload comes 30 s after selection, not
         * right away.
         */
        private const val REFRESH_INTERVAL = 30000L // Refresh automatically each 30 seconds the departures list
    }

    /**
     * Every loading path ends here, whether it is map, proximity, favorite, local or refresh.
     */
    val itemMoreDetail: LiveData<Event<ProximityItem>> get() = _itemMoreDetail
    private val _itemMoreDetail: MutableLiveData<Event<ProximityItem>> = MutableLiveData()

    private val _brandZonesFetched: MutableLiveData<Event<BrandServicePolygons>> = MutableLiveData()
    val brandZonesFetched: LiveData<Event<BrandServicePolygons>> get() = _brandZonesFetched

    /**
     * Goes true when a request starts and false when it ends. It also goes false through the
     * exception handler in `getMoreDetailTask` if the request throws.
     */
    val isLoading: LiveData<Boolean> get() = _isLoading
    private val _isLoading = MutableLiveData<Boolean>()

    /**
     * Holds the latest request started by `getMoreDetailTask`. A new request cancels it first.
     */
    private var ongoingMoreDetailJob: Job? = null
    /**
     * Holds the stop-point refresh loop. It runs until cancelled or until `viewModelScope` is
     * cleared.
     */
    private var ongoingRefetchJob: Job? = null
    /**
     * Holds the latest brand-zone fetch. A new call to `getBrandZone` cancels it first.
     */
    private var ongoingBrandZoneJob: Job? = null

    /**
     * Remembers the last selected item, so that `getBrandZone()` can be called with no argument.
     */
    private var proximityItem: AroundMeItem? = null

    /**
     * Cancels both jobs before branching, so a response or refresh tick from the previous item
     * cannot overwrite the new one.
     */
    fun getMoreDetail(item: AroundMeItem) {
        Timber.d("Fetching more details on item ${item.id}")
        proximityItem = item
        ongoingMoreDetailJob?.cancel()
        ongoingRefetchJob?.cancel()
        _isLoading.postValue(false)
        when (item) {
            is FavoritePlace -> getMoreDetailTask {
                // A favorite place is resolved into a full item from its id and coordinates.
                getProximityItem(item.id, item.latLng)
            }
            is LocalItem -> getMoreDetailTask {
                // A local item is a bare position: its address is looked up, and wrapping it in
                // `Success` lets it use the same posting and loading path as the network cases.
                reverseGeocodeUseCase(item.latLng.latitude, item.latLng.longitude)
                    ?.let { Result.Success(LocalProximityItem(null, item, it)) }
                    ?: Result.Error(NoSuchElementException("No address at ${item.latLng}"))
            }
            is MapItem -> getMoreDetailFromMap(item)
            is ProximityItem -> getMoreDetailFromProximity(item)
        }
        // Runs for every item, separately from the detail request. It only does work for branded
        // items.
        getBrandZone(item)
        beginRefetchJobIfNeeded(item)
    }

    /**
     * Collects the detail flow in `viewModelScope`. A non-null item is shown directly. A null item
     * or an error falls back to `getProximityItem`, and if that also fails nothing is posted but
     * loading is still cleared.
     */
    private fun getMoreDetailFromMap(item: MapItem) {
        ongoingMoreDetailJob = getProximityDetail.invoke(item)
            .onLoading { _isLoading.postValue(true) }
            .onEachData {
                when {
                    it is StopPoint -> {
                        // The basic stop is shown at once, then the schedules load. Because the
                        // fetch suspends inside the collector, the next flow emission waits until
                        // it finishes.
                        _itemMoreDetail.value = Event(it)
                        fetchProximityItemSchedules(it)
                    }
                    it != null -> {
                        _itemMoreDetail.value = Event(it)
                        _isLoading.postValue(false)
                    }
                    else -> {
                        // `getOrNull()` turns a failed fallback into a no-op, so the previous
                        // detail stays on screen.
                        getProximityItem(item.id, item.latLng).getOrNull()?.run {
                            _itemMoreDetail.value = Event(this)
                        }
                        _isLoading.postValue(false)
                    }
                }
            }
            .onError { response ->
                Timber.d(response.errorMessageOrNull())
                getProximityItem(item.id, item.latLng).getOrNull()?.run {
                    _itemMoreDetail.value = Event(this)
                }
                _isLoading.postValue(false)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Picks a v1 update use case by concrete type. Anything else, including a `StopPoint` when
     * `fetchStopPointDetails` is false, is posted unchanged at once without touching the loading
     * flag.
     */
    @Deprecated("Relates to proximity v1")
    private fun getMoreDetailFromProximity(item: ProximityItem) {
        when {
            item is CarSharingStation -> {
                getMoreDetailTask {
                    updateCarStation(item)
                }
            }
            item is StopPoint && fetchStopPointDetails -> {
                getMoreDetailTask {
                    updateStopPoint(item)
                }
            }
            item is KickScooterStation -> {
                getMoreDetailTask {
                    updateKickScooterStation(item)
                }
            }
            item is Park -> {
                getMoreDetailTask {
                    parkingInfo(item)
                }
            }
            item is ChargingStation -> {
                getMoreDetailTask {
                    updateChargingStation(item)
                }
            }
            item is FreeFloatingVehicle -> {
                getMoreDetailTask {
                    updateFreeFloatingVehicle(item)
                }
            }
            else -> _itemMoreDetail.value = Event(item)
        }
    }

    /**
     * Fetches only when the item is branded, its brand has an id, and that brand is marked with
     * `hasServiceZones == true` in the current network. It skips loading and error responses and
     * waits for the first `Data` response. It runs on the io dispatcher, so the result goes out
     * through `postValue`.
     */
    fun getBrandZone(item: AroundMeItem? = proximityItem) {
        ongoingBrandZoneJob?.cancel()
        (item as? AroundMeItem.Branded)?.let { branded ->
            branded.brand?.let { operator ->
                operator.id?.let { id ->
                    if (
                        appNetworkManager.network.brands[id]?.hasServiceZones == true
                    ) {
                        ongoingBrandZoneJob = viewModelScope.launch(dispatcherProvider.io) {
                            val result = brandServiceZones(id)
                                .filterIsInstance<StoreReadResponse.Data<BrandServicePolygons>>()
                                .first()
                                .requireData()
                            _brandZonesFetched.postValue(Event(result))
                        }
                    } else {
                        Timber.d("Brand does not have service zones. No need to fetch service zones.")
                    }
                }
            }
        } ?: Timber.d("Item is not branded. No need to fetch service zones.")
    }

    /**
     * Only stop points get periodic refreshes, and only when `fetchStopPointDetails` is set. For
     * example, a stop selected at t=0 reloads at 30 s, 60 s and so on, until another item is
     * selected.
     */
    private fun beginRefetchJobIfNeeded(item: AroundMeItem) {
        Timber.d("Beginning to refetch data for item ${item.id}")
        ongoingRefetchJob?.cancel()
        when {
            item is StopPoint && fetchStopPointDetails -> {
                Timber.d("Refetch: Item is a StopPoint and we have to fetch additional datas on them, getting regular updates on upcoming arrivals")
                ongoingRefetchJob = viewModelScope.launch {
                    while (true) {
                        delay(REFRESH_INTERVAL)
                        // The refetch loop itself must keep running
                        getMoreDetailTask(cancelRefetch = false) {
                            updateStopPoint(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * `crossinline` lets the inlined block run inside the launched coroutine. By default the
     * refresh loop is cancelled too, so a one-off request started by a new selection stops the old
     * polling.
     */
    private inline fun getMoreDetailTask(
        cancelRefetch: Boolean = true,
        crossinline requestBlock: suspend () -> Result<ProximityItem>,
    ) {
        _isLoading.postValue(true)
        // Only one request is tracked at a time, so the latest call wins.
        ongoingMoreDetailJob?.cancel()
        if (cancelRefetch) {
            ongoingRefetchJob?.cancel()
        }
        // Without this handler, a throwing request would leave `isLoading` stuck at true.
        val getMoreDetailTaskExceptionHandler = CoroutineExceptionHandler { _, _ ->
            _isLoading.postValue(false)
        }
        ongoingMoreDetailJob = viewModelScope.launch(getMoreDetailTaskExceptionHandler) {
            val result = requestBlock()
            // A failed `Result` posts nothing, so the last good detail stays visible.
            result.getOrNull()?.let {
                _itemMoreDetail.postValue(Event(it))
            }
            _isLoading.postValue(false)
        }
    }

    /**
     * Called from the map flow after a `StopPoint` has already been shown. It adds schedules only
     * when `fetchStopPointDetails` is true. Otherwise `result` is null and the call only toggles
     * the loading flag.
     */
    private suspend fun fetchProximityItemSchedules(item: ProximityItem) {
        _isLoading.postValue(true)
        val result = when {
            item is StopPoint && fetchStopPointDetails -> {
                this@AroundMeDetailBottomSheetViewModel.updateStopPoint(item)
            }
            else -> null
        }
        // On error the stop point already shown stays in place, and loading is still cleared
        // below.
        if (result is Result.Error) {
            // Don't handle error
        } else if (result is Result.Success) {
            _itemMoreDetail.postValue(Event(result.data))
        }
        _isLoading.postValue(false)
    }
}
