/*
 * Stand-in for the bike navigation SDK (fr.nornetor.core): the answer of an itinerary call, given
 * on the main thread once the call ends, either success with what was found or failure with the
 * error (and the HTTP response when there was one).
 */
package fr.nornetor.core.itinerary.webservices

import okhttp3.Response

interface ItineraryClientCallback<T> {
    fun success(response: T?)
    fun failure(response: Response?, e: Throwable?)
}
