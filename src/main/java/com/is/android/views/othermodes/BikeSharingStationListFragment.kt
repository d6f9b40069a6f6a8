/*
 * The other-modes tab that lists the shared bike stations of the network, filtered by the screen's search text.
 */
package com.`is`.android.views.othermodes

class BikeSharingStationListFragment : OtherModesListFragment() {

    override val tab: OtherModesTab
        get() = OtherModesTab.Bike

    companion object : Factory()
}
