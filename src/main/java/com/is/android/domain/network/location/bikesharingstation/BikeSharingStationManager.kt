/*
 * Legacy holder of the network's bike-sharing stations with their bikes and free stands, fetched from the core
 * web service on request and kept until fetched again. Built by Contents; the service and the current network
 * come from Koin. Stations the mapper cannot read (no id, position or name) are left out.
 */
package com.`is`.android.domain.network.location.bikesharingstation

import android.content.Context
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.webservice.core.data.place.toBikeSharingStation
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.data.local.deliver
import com.`is`.android.data.remote.InstantCoreService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.calberio.model.core.data.place.Place as PlaceModel

class BikeSharingStationManager : KoinComponent {

    private val service: InstantCoreService by inject()
    private val appNetworkManager: AppNetworkManager by inject()

    val bikeSharingStations: MutableList<PlaceModel.BikeSharingStation> = mutableListOf()

    fun callBikes(context: Context, listener: ManagerInterface?) =
        service.getBikeSharingStations(appNetworkManager.network.id).deliver(KIND_BIKES, listener) { body ->
            bikeSharingStations.clear()
            bikeSharingStations.addAll(body.bikeSharingStations.mapNotNull { runCatching { it.toBikeSharingStation() }.getOrNull() })
        }

    companion object {
        const val KIND_BIKES = "BIKE_SHARING_STATIONS"
    }
}
