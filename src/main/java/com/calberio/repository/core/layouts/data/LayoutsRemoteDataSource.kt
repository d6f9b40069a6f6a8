/*
 * Asks the V3 core service for the current network's layout and for its itinerary layout (where the
 * flextime days are). The layout is asked with the last update the app has seen, so an unchanged
 * layout answers 304 with no body: that answer is a success carrying null.
 */
package com.calberio.repository.core.layouts.data

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.parse
import com.calberio.sdk.result.parseError
import com.calberio.webservice.core.data.layouts.LayoutItemsResponse
import com.calberio.webservice.core.data.route.options.JourneyOptionResponse
import com.calberio.webservice.core.data.route.options.LayoutItineraryResponse
import java.io.IOException
import java.net.HttpURLConnection

class LayoutsRemoteDataSource(
    private val service: InstantCoreServiceV3,
    private val appNetworkManager: AppNetworkManager
) {
    suspend fun getLayouts(lastUpdate: String?): Result<LayoutItemsResponse?> = try {
        val response = service.getAllLayoutItemsAsync(appNetworkManager.id, lastUpdate.orEmpty())
        when {
            response.code() == HttpURLConnection.HTTP_NOT_MODIFIED -> Result.success(null)
            response.isSuccessful -> Result.success(response.body())
            else -> response.parseError()
        }
    } catch (e: IOException) {
        Result.error(e)
    }

    suspend fun getItineraryLayout(): Result<LayoutItineraryResponse> = try {
        parse(service.getItineraryLayout(appNetworkManager.id))
    } catch (e: IOException) {
        Result.error(e)
    }

    /** The modes (and their operators) the journey settings offer, by group. */
    suspend fun getJourneyOptions(): Result<List<JourneyOptionResponse>> = try {
        parse(service.getJourneyOptions(appNetworkManager.id))
    } catch (e: IOException) {
        Result.error(e)
    }
}
