/*
 * Holds the network the app currently runs for. Until the network repository has loaded the
 * server's network and set it here, the network is the one the app is built for: its id is the
 * KEY_NETWORK preference (falling back to the KEY_NETWORK integer resource), its name, centre and
 * extent come from the network_* resources. Setting the network also stores its id under
 * KEY_NETWORK, so the next start begins with the same network. fetchAlerting refreshes, for the
 * current network, the lines that traffic alerts can follow (each with its sub-network) from the
 * V3 core service; the service is looked up when first used.
 */
package com.calberio.repository.core.data.transport.model

import android.content.Context
import android.content.res.Resources
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.R
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.webservice.core.data.LineResponse
import org.koin.java.KoinJavaComponent

class AppNetworkManagerImpl(
    context: Context,
    private val service: Lazy<InstantCoreServiceV3> = KoinJavaComponent.inject(InstantCoreServiceV3::class.java)
) : AppNetworkManager {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    @Volatile
    override var network: AppNetwork = builtInNetwork(context.resources)
        set(value) {
            field = value
            preferences.edit { putInt(KEY_NETWORK, value.id) }
        }

    /**
     * The current network's lines that alerts can be subscribed to; an answer the server refuses,
     * or no answer, is an error.
     */
    suspend fun fetchAlerting(): Result<List<LineResponse>> = try {
        val response = service.value.getLines(networkId = id, modes = "", scholar = 1, context = ALERTING_CONTEXT)
        val body = response.body()
        if (response.isSuccessful && body != null) Result.success(body.lines)
        else Result.error(IllegalStateException("alerting lines of network $id: HTTP ${response.code()}"))
    } catch (e: Exception) {
        Result.error(e)
    }

    private fun builtInNetwork(resources: Resources): AppNetwork = AppNetwork(
        id = preferences.getInt(KEY_NETWORK, resources.getInteger(R.integer.KEY_NETWORK)),
        name = resources.getString(R.string.network_name),
        position = LatLng(resources.getString(R.string.network_latitude).toDouble(),
            resources.getString(R.string.network_longitude).toDouble()),
        bounds = LatLngBounds(
            LatLng(resources.getString(R.string.network_south_latitude).toDouble(),
                resources.getString(R.string.network_west_longitude).toDouble()),
            LatLng(resources.getString(R.string.network_north_latitude).toDouble(),
                resources.getString(R.string.network_east_longitude).toDouble()))
    )

    private companion object {
        const val KEY_NETWORK = "KEY_NETWORK"
        const val ALERTING_CONTEXT = "ALERTING"
    }
}
