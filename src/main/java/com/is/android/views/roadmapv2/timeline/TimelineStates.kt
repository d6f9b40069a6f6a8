/*
 * What the user opened or closed in the timeline's rows (disruptions, intermediate stops...), kept
 * per adapter position and key, so a recycled row shows its own state again.
 */
package com.`is`.android.views.roadmapv2.timeline

class TimelineStates {

    private val states = HashMap<Int, HashMap<String, Boolean>>()

    fun getStateBoolean(adapterPos: Int, key: String, defaultValue: Boolean): Boolean =
        states[adapterPos]?.get(key) ?: defaultValue

    fun storeState(adapterPos: Int, key: String, value: Boolean) {
        states.getOrPut(adapterPos) { HashMap() }[key] = value
    }

    /** Stores the opposite of [current] and returns it. */
    fun toggleStateBoolean(adapterPos: Int, key: String, current: Boolean): Boolean =
        (!current).also { storeState(adapterPos, key, it) }

    fun clear() = states.clear()
}
