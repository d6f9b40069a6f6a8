/*
 * The kind of disruption board a traffic tab shows, passed to the board screens by name: the light
 * board with the favourite lines first, the board by sub-network, every line of the network, only
 * the disrupted lines, or the board by area.
 */
package com.`is`.android.views.disruptions.boards

enum class DisruptionsType {
    BOARD,
    BOARDS_SUBNETWORKS,
    BOARDS_LINES,
    BOARDS_LINES_DISRUPTIONS_ONLY,
    BOARDS_AREAS
}
