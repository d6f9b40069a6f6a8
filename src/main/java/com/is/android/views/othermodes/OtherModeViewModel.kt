/*
 * Holds the places of each other-modes tab for the tab screen, its lists and its map: shared bike
 * stations, car parks, park-and-rides and car-sharing stations, read through the legacy managers of
 * Contents the first time something observes a mode's list. observableData gives, per mode, the
 * places whose name contains the current filter (all of them without one); filterList
 * changes that filter. A failed read leaves the list empty.
 */
package com.`is`.android.views.othermodes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.instantbase.model.Place
import com.calberio.log.Timber
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.Contents
import com.`is`.android.data.local.ManagerInterface
import com.calberio.model.core.data.place.Place as PlaceModel

class OtherModeViewModel(
    app: Application,
    val sdkTagManager: SDKTagManager,
) : AndroidViewModel(app) {

    /** Every place of a mode as read, before the filter. */
    private val all = java.util.concurrent.ConcurrentHashMap<String, List<Place>>()
    private val filters = java.util.concurrent.ConcurrentHashMap<String, String>()

    val observableData: Map<String, LiveData<List<Place>>> =
        OtherModesTab.values().filter { it != OtherModesTab.CarTraffic }.associate { tab ->
            tab.mode to object : MutableLiveData<List<Place>>() {
                override fun onActive() {
                    if (!all.containsKey(tab.mode)) load(tab)
                }
            }
        }

    /** Shows only the places of [mode] whose name contains [query]; null shows them all. */
    fun filterList(query: String?, mode: String) {
        if (query == null) filters.remove(mode) else filters[mode] = query
        publish(mode)
    }

    private fun publish(mode: String) {
        val places = all[mode] ?: return
        val query = filters[mode]
        (observableData[mode] as? MutableLiveData<List<Place>>)?.postValue(
            if (query == null) places
            else places.filter { it.name.orEmpty().contains(query, true) }
        )
    }

    private fun load(tab: OtherModesTab) {
        val contents = Contents.get()
        val listener = object : ManagerInterface {
            override fun onManagerSuccess(kind: String) {
                all[tab.mode] = when (tab) {
                    OtherModesTab.Bike -> contents.bikeSharingStationManager.bikeSharingStations.map { it.toPlace(tab) }
                    OtherModesTab.Park -> contents.parkManager.parks.map { it.toPlace(tab) }
                    OtherModesTab.ParkAndRide -> contents.parkManager.parkAndRides.map { it.toPlace(tab) }
                    OtherModesTab.Car -> contents.carSharingStationManager.carSharingStations.map { it.toPlace(tab) }
                    OtherModesTab.CarTraffic -> emptyList()
                }
                publish(tab.mode)
            }

            override fun onManagerError(kind: String, error: Throwable) {
                Timber.w(error)
                all[tab.mode] = emptyList()
                publish(tab.mode)
            }
        }
        when (tab) {
            OtherModesTab.Bike -> contents.bikeSharingStationManager.callBikes(getApplication(), listener)
            OtherModesTab.Park -> contents.parkManager.callParks(listener)
            OtherModesTab.ParkAndRide -> contents.parkManager.callParkAndRide(listener)
            OtherModesTab.Car -> contents.carSharingStationManager.callCars(getApplication(), listener)
            OtherModesTab.CarTraffic -> Unit
        }
    }

    private fun PlaceModel.toPlace(tab: OtherModesTab) = Place().also {
        it.id = id
        it.type = tab.mode
        it.name = name
        it.lat = latLng.latitude
        it.lon = latLng.longitude
    }
}
