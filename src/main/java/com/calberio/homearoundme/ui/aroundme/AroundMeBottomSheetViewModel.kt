/*
 * Builds the list shown in the "around me" bottom sheet and reports analytics for it. At
 * construction it loads the category header and, on a background dispatcher, fetches the proximity
 * items around the last known position. The unfiltered items are kept in aroundMeItemList. Each
 * refresh or category change re-filters them and posts the header, the matching items and an info
 * footer through aroundMeList. While a fetch runs, progressCount goes through staged values from 0
 * up to 100. Item clicks and category changes are sent to the tag manager for mixpanel and batch.
 */
package com.calberio.homearoundme.ui.aroundme

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calberio.core.util.location.FusedLocationClient
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.feature.interop.homearoundme.model.PointOfSale
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.feature.interop.homearoundme.model.RideSharingAd
import com.calberio.feature.interop.homearoundme.model.RideSharingStation
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.homearoundme.data.model.aroundme.list.category.CategoryItem
import com.calberio.homearoundme.data.model.aroundme.list.footer.FooterItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikePark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeRentalAgency
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.CarSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.ChargingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.FreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.list.proximity.Park
import com.calberio.homearoundme.data.model.aroundme.list.proximity.ParkAndRide
import com.calberio.homearoundme.data.model.aroundme.list.proximity.RideSharingPark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.SecureBikePark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.TodZone
import com.calberio.homearoundme.domain.GetAroundMeCategoriesUseCase
import com.calberio.homearoundme.domain.GetProximityListItemsUseCase
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.proximity.Shape
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.TrackBuilder
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

internal class AroundMeBottomSheetViewModel(
    fusedLocationClient: FusedLocationClient,
    getAroundMeCategoriesUseCase: GetAroundMeCategoriesUseCase,
    val tagManager: SDKTagManager,
    private val getProximityListItemsUseCase: GetProximityListItemsUseCase,
    private val dispatchers: CoroutinesDispatcherProvider
) : ViewModel(), KoinComponent {

    companion object {
        const val NB_OF_ITEM_MAX = 10
    }

    /**
     * Shapes from the latest completed fetch, assigned only after the item list has been posted.
     */
    var aroundMeShapesList = emptyList<Shape>()
    /**
     * Unfiltered items from the latest fetch; each category change filters this copy again and
     * never fetches anew.
     */
    var aroundMeItemList = emptyList<ListItem>()
    private val _aroundMeList = MutableLiveData<List<ListItem>>()
    /**
     * Progress values for the loading indicator, each wrapped in an Event.
     */
    private val _progressCount = MutableLiveData<Event<Int>>()

    private var progressDelayJob: Job? = null
    var aroundMeCategories: CategoryItem
    /**
     * Handle of the latest fetch launched by setAroundMeListFromPosition.
     */
    private var proximityJob: Job? = null

    init {

        // Categories are read synchronously so the header exists before any list is posted.
        aroundMeCategories = CategoryItem(getAroundMeCategoriesUseCase())

        viewModelScope.launch(dispatchers.io) {
            setAroundMeListFromPosition(fusedLocationClient.getLastPositionInBoundsOrNetworkPosition())
        }
    }

    val aroundMeList: LiveData<List<ListItem>> = _aroundMeList
    val progressCount: LiveData<Event<Int>> = _progressCount

    /**
     * Fill homeAroundMe list with proximity items to display in the UI flow
     */

    private fun updateAroundMeItemList() {
        // The category header is always first, so the posted list is never empty, even with no
        // items. The selected category is the first entry whose selectedState is true; if none is
        // true, every item is shown.
        _aroundMeList.postValue(mutableListOf<ListItem>().apply {
            add(aroundMeCategories)
            addAll(filterWithMode(aroundMeItemList, aroundMeCategories.items.firstOrNull { it.selectedState == true }?.category))
        })
    }

    /**
     * Filter the list items by [selectedCategory] and add the info footer
     */
    private fun filterWithMode( items: List<ListItem>, selectedCategory: ProximityFilters.Category?): List<ListItem> {
        // With a category, only ProximityItems tagged with it are kept and any other ListItem is
        // dropped. For example, with BIKE selected, a bike-sharing station tagged BIKE stays and a
        // bus stop does not.
        val list = if (selectedCategory != null) {
            items.filter {
                it is ProximityItem && it.categories.contains(selectedCategory)
            }.toMutableList()
        } else items.toMutableList()
        return addInfoFooter(list)
    }

    /**
     * Add Info footer to the list
     */
    private fun addInfoFooter(items: List<ListItem>): List<ListItem> {
        // The footer is added only when items remain, so an empty result gives an empty list with
        // no footer.
        return if (items.isNotEmpty()) {
            items + FooterItem.Info()
        } else items
    }

    /**
     * Progress here is based only on elapsed time: 10 at 100 ms, 20 at 500 ms, 25 at 1 s, 40 at 2
     * s, 50 at 2.5 s and 60 at 3.5 s. Higher values are left to the real fetch, which cancels this
     * job and posts 100.
     */
    private fun fakeProgress() = viewModelScope.launch(dispatchers.io) {
        delay(100)
        _progressCount.postValue(Event(10))
        delay(400)
        _progressCount.postValue(Event(20))
        delay(500)
        _progressCount.postValue(Event(25))
        delay(1000)
        _progressCount.postValue(Event(40))
        delay(500)
        _progressCount.postValue(Event(50))
        delay(1000)
        _progressCount.postValue(Event(60))
    }

    // TAGGING

    fun onAroundMeItemClicked(item: AroundMeItem) {
        tagAroundMeItem(item)
    }

    private fun tagAroundMeCategoryItem(item: ProximityFilters.Category?) {

        // PARK and PARKANDRIDE share one parking event. Any category not listed here, and a null
        // category (no filter), gives no event, so nothing is tracked.
        val event = when (item) {
            ProximityFilters.Category.PUBLICTRANSPORT -> Events.AROUND_ME_TRANSPORT_FILTER
            ProximityFilters.Category.CARSHARING -> Events.AROUND_ME_CARSHARE_FILTER
            ProximityFilters.Category.PARK -> Events.AROUND_ME_PARKING_FILTER
            ProximityFilters.Category.PARKANDRIDE -> Events.AROUND_ME_PARKING_FILTER
            ProximityFilters.Category.BIKE -> Events.AROUND_ME_BIKE_FILTER
            ProximityFilters.Category.METRO -> Events.AROUND_ME_METRO_FILTER
            ProximityFilters.Category.TRAM -> Events.AROUND_ME_TRAM_FILTER
            ProximityFilters.Category.BUS -> Events.AROUND_ME_BUS_FILTER
            ProximityFilters.Category.RIDESHARING -> Events.AROUND_ME_CARPOOL_FILTER
            ProximityFilters.Category.KICKSCOOTER -> Events.AROUND_ME_KICKSCOOTER_FILTER
            ProximityFilters.Category.SCOOTER -> Events.AROUND_ME_SCOOTER_FILTER
            else -> null
        }

        event?.let {
            tagManager.track(it.value) {
                mixpanel {}
                batch {}
            }
        }
    }

    private fun tagAroundMeItem(item: AroundMeItem) {
        (item as? ProximityItem).let {

            // The cast result, null for items that are not ProximityItems, is passed on as it. An
            // info footer click is tagged as a map event, and any other item as an item event.
            val name = if (item is FooterItem.Info) {
                Events.AROUND_ME_MAP.value
            } else {
                Events.AROUND_ME_ITEM.value
            }

            tagManager.track(name) {
                trackAroundMeItem(it, item, this)
            }
        }
    }

    private fun trackAroundMeItem(
        item: ProximityItem?,
        clickedItem: AroundMeItem,
        track: TrackBuilder
    ) {
        // One extras block is shared so mixpanel and batch get identical properties.
        val buildExtras: ExtrasBuilder.() -> Unit = {
            addExtras(item, clickedItem, this)
        }

        track.mixpanel { extras(buildExtras) }
        track.batch { extras(buildExtras) }
    }

    private fun addExtras(item: ProximityItem?, clickedItem: AroundMeItem, builder: ExtrasBuilder) {
        // Location is sent as "latitude,longitude", or null when the item is not a ProximityItem
        // or has no position.
        val geo = item?.latLng?.run { "$latitude,$longitude" }

        builder.extra(Events.GEO.value to geo)
        builder.extra(Events.MODE.value to getModeItem(clickedItem))
        // Items without a brand are tagged with the NO_MSP value, so the MSP property is always
        // filled.
        builder.extra(Events.MSP.value to (getBrand(clickedItem) ?: Events.NO_MSP.value))
        builder.extra(Events.FREE_FLOATING.value to (clickedItem is FreeFloatingVehicle))
        builder.extra(Events.CONTEXT.value to Events.CONTEXT_LIST.value)
    }

    private fun getModeItem(item: AroundMeItem): String? {
        // Cases are checked from top to bottom and the first match wins. Several types share a
        // mode: BikeRentalAgency and BikePark both give BIKEPARK, and ChargingStation gives PARK.
        // Stop areas and free-floating vehicles report their own mode, points of interest the
        // literal "PLACE", and unknown types null.
        return when {
            item is RideSharingPark -> Modes.RSP.toString()
            item is BikeRentalAgency -> Modes.BIKEPARK.toString()
            item is BikePark -> Modes.BIKEPARK.toString()
            item is ChargingStation -> Modes.PARK.toString()
            item is SecureBikePark -> Modes.SECUREBIKEPARK.toString()
            item is BikeSharingStation -> Modes.BIKESHARINGSTATION.toString()
            item is CarSharingStation -> Modes.CARSHARINGSTATION.toString()
            item is RideSharingStation -> Modes.RIDESHARINGSTATION.toString()
            item is Park -> Modes.PARK.toString()
            item is PointOfSale -> Modes.POINTOFSALE.toString()
            item is PointOfInterest -> "PLACE"
            item is ParkAndRide -> Modes.PARKANDRIDE.toString()
            item is RideSharingAd -> Modes.RIDESHARINGAD.toString()
            item is StopArea -> item.mode.toString()
            item is FreeFloatingVehicle -> item.mode.toString()
            item is TodZone -> Modes.TOD.toString()
            else -> null
        }
    }

    private fun getBrand(item: AroundMeItem): String? {
        // Only items that implement AroundMeItem.Branded have a brand. Others give null.
        return (item as? AroundMeItem.Branded)?.brand?.name
    }


    fun filterListFromCategoryChange(category: ProximityFilters.Category?) {
        // The items are copied before their selection is changed, so the previous CategoryItem is
        // left as it was. A null category sets every selectedState to null, which clears the
        // filter. Otherwise only the matching entry becomes true and the rest false.
        aroundMeCategories = aroundMeCategories.items.map { item -> item.copy() }.apply {
            forEach { item->
                item.selectedState = category?.let { item.category == category }
            }
        }.let { mapItemList ->
            CategoryItem(items = mapItemList)
        }

        // The list is rebuilt first, so the new filter is shown even if tracking fails.
        updateAroundMeItemList()
        tagAroundMeCategoryItem(category)
    }

    fun setAroundMeListFromPosition(
        toLatLng: LatLng
    ) {
        proximityJob?.cancel()
        proximityJob = viewModelScope.launch(dispatchers.io) {
            // Progress is reset to 0 and any earlier fake progress job is cancelled before a new
            // one starts, so two timers never post at once.
            _progressCount.postValue(Event(0))
            progressDelayJob?.cancelAndJoin()
            progressDelayJob = fakeProgress()

            getProximityListItemsUseCase(toLatLng).run {
                // Results are applied only while this coroutine is still active. If the ViewModel
                // is cleared during the fetch, the list and shapes stay as they were.
                if(this@launch.isActive) {
                    aroundMeItemList = list.filterIsInstance<ListItem>()
                    updateAroundMeItemList()
                    aroundMeShapesList = shapes
                }
            }
            // The timer is stopped before 100 is posted, so a late staged value cannot follow the
            // final one.
            progressDelayJob?.cancelAndJoin()
            _progressCount.postValue(Event(100))
        }
    }
}
