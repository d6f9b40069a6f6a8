/*
 * A ride-sharing park: a car park where drivers and passengers meet to share the rest of their
 * journey. It tells its capacity and, in real time, its free places, as the other parks do.
 */
package com.calberio.instantbase.model.ridesharing

import com.calberio.instantbase.model.locations.parks.Park

class RideSharingPark : Park<String>()
