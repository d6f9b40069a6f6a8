/*
 * The other-modes tab that lists the car-sharing stations of the network, filtered by the screen's search text.
 */
package com.`is`.android.views.othermodes

class CarSharingStationListFragment : OtherModesListFragment() {

    override val tab: OtherModesTab
        get() = OtherModesTab.Car

    companion object : Factory()
}
