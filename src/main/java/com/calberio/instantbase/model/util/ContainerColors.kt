/*
 * Colours of a stand's availability on the roadmap: for vehicles to pick up (bikes, scooters) and
 * for places to leave one (docks, parks), none is red, a few are orange, enough is green. Each
 * answers a colour resource id.
 */
package com.calberio.instantbase.model.util

import androidx.annotation.ColorRes
import com.calberio.core.R

object ContainerColors {

    /** Up to this many vehicles or places, the stand counts as nearly empty (orange). */
    private const val FEW = 2

    @JvmStatic
    @ColorRes
    fun getContainerColorBike(vehicles: Int): Int = colorOf(vehicles)

    @JvmStatic
    @ColorRes
    fun getContainerColorPark(places: Int): Int = colorOf(places)

    @ColorRes
    private fun colorOf(count: Int): Int = when {
        count <= 0 -> R.color.is_red
        count <= FEW -> R.color.is_orange
        else -> R.color.is_green
    }
}
