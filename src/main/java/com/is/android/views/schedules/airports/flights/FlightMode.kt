/*
 * Which of an airport's two flight lists the flights screen shows: the departures or the arrivals.
 */
package com.`is`.android.views.schedules.airports.flights

enum class FlightMode { DEPARTURE, ARRIVAL }
