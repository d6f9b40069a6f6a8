/*
 * Parameters of a bike itinerary asked of the bike router: the kind of bike ridden (a shared bike
 * or the user's own) decides the router's profile.
 */
package com.`is`.android.nornetor.data.itinerary.model

class ItineraryParams {
    enum class BikeType { SHARED, REGULAR }
}
