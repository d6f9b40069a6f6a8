/*
 * The closed set of traffic-info tabs, each with its title, named in the network's disruption
 * layouts by the name of the list or board it shows: the network's general disruptions, the
 * disruptions of the lines, or one of the boards (light board with the favourite lines first, by
 * sub-network, every line, only the disrupted lines, by area). fromString throws
 * IllegalArgumentException for a name it does not know.
 */
package com.`is`.android.views.disruptions

import androidx.annotation.StringRes
import com.`is`.android.R
import com.`is`.android.views.disruptions.boards.DisruptionsType

sealed class DisruptionTab(@StringRes val title: Int) {

    data object General : DisruptionTab(R.string.disruptions_tab_general)
    data object Lines : DisruptionTab(R.string.disruptions_tab_lines)

    /** A tab showing one kind of board. */
    open class BoardTab(val type: DisruptionsType, @StringRes title: Int) : DisruptionTab(title)
    data object Board : BoardTab(DisruptionsType.BOARD, com.calberio.core.R.string.bottom_bar_item_info_traffic)
    data object Subnetworks : BoardTab(DisruptionsType.BOARDS_SUBNETWORKS, R.string.disruptions_board_subnetworks)
    data object BoardLines : BoardTab(DisruptionsType.BOARDS_LINES, com.calberio.core.R.string.disruptions_board_lines_all)
    data object DisruptedLines : BoardTab(DisruptionsType.BOARDS_LINES_DISRUPTIONS_ONLY, com.calberio.core.R.string.disruptions_board_lines_disrupted)
    data object Areas : BoardTab(DisruptionsType.BOARDS_AREAS, R.string.disruptions_board_areas)

    companion object {
        fun fromString(name: String): DisruptionTab = when (name) {
            DisruptionsFragment.DisruptionType.GENERAL.name -> General
            DisruptionsFragment.DisruptionType.LINE.name -> Lines
            DisruptionsType.BOARD.name -> Board
            DisruptionsType.BOARDS_SUBNETWORKS.name -> Subnetworks
            DisruptionsType.BOARDS_LINES.name -> BoardLines
            DisruptionsType.BOARDS_LINES_DISRUPTIONS_ONLY.name -> DisruptedLines
            DisruptionsType.BOARDS_AREAS.name -> Areas
            else -> throw IllegalArgumentException("Disruption tab type [$name] unknown")
        }
    }
}
