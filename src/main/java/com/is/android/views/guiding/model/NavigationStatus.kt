/*
 * Where a bike guidance stands: its itinerary being looked for, the navigation running, the rider
 * off the itinerary, the destination reached, the navigation stopped, or no itinerary found.
 */
package com.`is`.android.views.guiding.model

enum class NavigationStatus { LOADING, IN_PROGRESS, OFF_TRACK, ARRIVED, STOPPED, ERROR }
