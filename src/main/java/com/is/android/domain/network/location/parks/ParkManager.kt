/*
 * Legacy holder of the network's car parks: plain car parks, park-and-rides and ride-sharing parks, each list
 * fetched from the core web service on request and kept until cleared or fetched again. Built by Contents; the
 * service and the current network come from Koin. Entries the mappers cannot read (no id, position or name) are
 * left out.
 */
package com.`is`.android.domain.network.location.parks

import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.webservice.core.data.place.toPark
import com.calberio.webservice.core.data.place.toParkAndRide
import com.calberio.webservice.core.data.place.toRideSharingPark
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.data.local.deliver
import com.`is`.android.data.remote.InstantCoreService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.calberio.model.core.data.place.Place as PlaceModel

class ParkManager : KoinComponent {

    private val service: InstantCoreService by inject()
    private val appNetworkManager: AppNetworkManager by inject()

    val parks: MutableList<PlaceModel.Park> = mutableListOf()
    val parkAndRides: MutableList<PlaceModel.ParkAndRide> = mutableListOf()
    val rideSharingParks: MutableList<PlaceModel.RideSharingPark> = mutableListOf()

    /** Forgets the three lists, so that the next answers do not mix with earlier ones. */
    fun clear() {
        parks.clear()
        parkAndRides.clear()
        rideSharingParks.clear()
    }

    fun callParks(listener: ManagerInterface?) =
        service.getParks(appNetworkManager.network.id).deliver(KIND_PARKS, listener) { body ->
            parks.replaceWith(body.parks.mapNotNull { runCatching { it.toPark() }.getOrNull() })
        }

    fun callParkAndRide(listener: ManagerInterface?) =
        service.getParkAndRides(appNetworkManager.network.id).deliver(KIND_PARK_AND_RIDES, listener) { body ->
            parkAndRides.replaceWith(body.parkAndRides.mapNotNull { runCatching { it.toParkAndRide() }.getOrNull() })
        }

    fun callRideSharingParks(listener: ManagerInterface?) =
        service.getRideSharingParks(appNetworkManager.network.id).deliver(KIND_RIDESHARING_PARKS, listener) { body ->
            rideSharingParks.replaceWith(body.rideSharingParks.mapNotNull { runCatching { it.toRideSharingPark() }.getOrNull() })
        }

    private fun <T> MutableList<T>.replaceWith(items: List<T>) {
        clear()
        addAll(items)
    }

    companion object {
        const val KIND_PARKS = "PARKS"
        const val KIND_PARK_AND_RIDES = "PARK_AND_RIDES"
        const val KIND_RIDESHARING_PARKS = "RIDESHARING_PARKS"
    }
}
