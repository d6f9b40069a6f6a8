/*
 * The other-modes tab that lists the car parks of the network, filtered by the screen's search text.
 */
package com.`is`.android.views.othermodes

class ParksListFragment : OtherModesListFragment() {

    override val tab: OtherModesTab
        get() = OtherModesTab.Park

    companion object : Factory()
}
