/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core), which no registry serves: its entry
 * point. setup keeps the API key the app was given (a blank key is refused); the itinerary client
 * answers only once the SDK is set up.
 */
package fr.nornetor.core

import android.content.Context
import fr.nornetor.core.itinerary.webservices.ItineraryClient

object NornetorSdk {

    @Volatile
    internal var apiKey: String? = null
        private set

    private val itineraryClient = ItineraryClient()

    fun setup(context: Context, apiKey: String) {
        require(apiKey.isNotBlank()) { "An API key is needed" }
        this.apiKey = apiKey
    }

    val isSetUp: Boolean
        get() = apiKey != null

    fun getItineraryClient(): ItineraryClient = itineraryClient
}
