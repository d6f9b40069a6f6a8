/*
 * A park and ride: a car park next to a public transport stop, where the car is left before the
 * rest of the journey by public transport. The road map recomputes the trip in park-and-ride mode
 * when one is picked.
 */
package com.calberio.instantbase.model.locations.parks

class ParkAndRide : Park<String>()
