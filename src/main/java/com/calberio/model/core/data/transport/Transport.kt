/*
 * What a journey path travels by: a transport mode (walk, bus, bike-sharing station...), a kind of
 * point of interest the path passes through (a kick-scooter station), or a plain step of the
 * journey (a via). innerEquals tells whether the transport is the given mode, so that callers can
 * test a path's mode without unwrapping it.
 */
package com.calberio.model.core.data.transport

sealed class Transport {

    data class Mode(val mode: Modes) : Transport()

    data class Poi(val poi: com.calberio.model.core.data.transport.Poi) : Transport()

    /** A step that is not a way of travelling, named as the server names it. */
    data class Step(val name: String) : Transport()

    /** True only for a mode transport of exactly this mode. */
    fun innerEquals(mode: Modes): Boolean = this is Mode && this.mode == mode

    companion object {
        /**
         * The transport a server mode string stands for: a known mode, then a known kind of point
         * of interest, and otherwise a step carrying the raw string.
         */
        fun from(mode: String?): Transport =
            Modes.fromEnumNullable(mode)?.let { Mode(it) }
                ?: com.calberio.model.core.data.transport.Poi.entries.firstOrNull { it.name.equals(mode?.trim(), ignoreCase = true) }?.let { Poi(it) }
                ?: Step(mode ?: "")
    }
}
