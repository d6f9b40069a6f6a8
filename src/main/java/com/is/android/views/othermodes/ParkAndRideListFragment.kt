/*
 * The other-modes tab that lists the park-and-ride car parks of the network, filtered by the screen's search text.
 */
package com.`is`.android.views.othermodes

class ParkAndRideListFragment : OtherModesListFragment() {

    override val tab: OtherModesTab
        get() = OtherModesTab.ParkAndRide

    companion object : Factory()
}
