/*
 * The disruption board as two ready-made adapter lists: the rows for the disruptions in force now
 * and the rows for those to come, each starting with the favourite lines.
 */
package com.`is`.android.data.disruptions.boards

import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface

data class BoardsDisruptions(
    val currentWarningDisruptions: List<DisruptionsStatesAdapterInterface>,
    val futureWarningDisruptions: List<DisruptionsStatesAdapterInterface>
)
