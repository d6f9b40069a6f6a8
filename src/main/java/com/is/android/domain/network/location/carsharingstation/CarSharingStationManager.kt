/*
 * Legacy holder of the network's car-sharing stations with their available vehicles, fetched from the core web
 * service on request and kept until fetched again. Built by Contents; the service and the current network come
 * from Koin. Stations the mapper cannot read (no id, position or name) are left out.
 */
package com.`is`.android.domain.network.location.carsharingstation

import android.content.Context
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.webservice.core.data.place.toCarSharingStation
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.data.local.deliver
import com.`is`.android.data.remote.InstantCoreService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.calberio.model.core.data.place.Place as PlaceModel

class CarSharingStationManager : KoinComponent {

    private val service: InstantCoreService by inject()
    private val appNetworkManager: AppNetworkManager by inject()

    val carSharingStations: MutableList<PlaceModel.CarSharingStation> = mutableListOf()

    fun callCars(context: Context, listener: ManagerInterface?) =
        service.getCarSharingStations(appNetworkManager.network.id).deliver(KIND_CARS, listener) { body ->
            carSharingStations.clear()
            carSharingStations.addAll(body.carSharingStations.mapNotNull { runCatching { it.toCarSharingStation() }.getOrNull() })
        }

    companion object {
        const val KIND_CARS = "CAR_SHARING_STATIONS"
    }
}
