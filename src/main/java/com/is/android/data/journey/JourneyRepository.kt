/*
 * Route searches of the legacy screens over the core web service: the answer to a search request
 * (JourneysParametersRequest), or null when the request cannot be sent (no network, places or
 * mode), the call fails or the service refuses it. Callers treat null as "no journeys".
 */
package com.`is`.android.data.journey

import com.calberio.instantbase.model.responses.JourneysReponse
import com.calberio.log.Timber
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest

class JourneyRepository(private val service: InstantCoreService) {

    suspend fun getJourneys(request: JourneysParametersRequest): JourneysReponse? {
        if (!request.valid()) return null
        return try {
            val response = service.getJourneys(request)
            if (response.isSuccessful) response.body() else null
        } catch (e: Exception) {
            Timber.w(e, "route search failed")
            null
        }
    }
}
