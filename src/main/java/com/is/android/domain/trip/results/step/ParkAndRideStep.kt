/*
 * A roadmap step where the user leaves the car in a park-and-ride, to go on by public transport.
 */
package com.`is`.android.domain.trip.results.step

class ParkAndRideStep : ParkStep()
