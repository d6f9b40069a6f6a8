/*
 * Legacy holder of the network's airports (the stop areas that flights serve), fetched from the core web service
 * on request and kept until fetched again. Built by Contents; the service and the current network come from Koin.
 */
package com.`is`.android.domain.network.location.airport

import android.content.Context
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.model.core.data.network.AppNetworkManager
import com.`is`.android.data.local.ManagerInterface
import com.`is`.android.data.local.deliver
import com.`is`.android.data.remote.InstantCoreService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AirportManager : KoinComponent {

    private val service: InstantCoreService by inject()
    private val appNetworkManager: AppNetworkManager by inject()

    val airports: MutableList<StopArea> = mutableListOf()

    /** The context is the caller's; the answer replaces the airports held, then the listener is told. */
    fun callAirports(context: Context, listener: ManagerInterface?) =
        service.getAirports(appNetworkManager.network.id).deliver(KIND_AIRPORTS, listener) { body ->
            airports.clear()
            airports.addAll(body.airports)
        }

    companion object {
        const val KIND_AIRPORTS = "AIRPORTS"
    }
}
