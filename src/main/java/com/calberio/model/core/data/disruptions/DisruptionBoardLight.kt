/*
 * The light disruption board: the disruptions in force now and those to come, each reduced to its
 * texts, dates and the ids of its lines, and whether the server's board is up to date (when it is
 * not, the board shows an outdated-data notice).
 */
package com.calberio.model.core.data.disruptions

data class DisruptionBoardLight(
    val current: List<Item>,
    val futures: List<Item>,
    val upToDate: Boolean
) {
    data class Item(
        val id: String,
        val title: String,
        val category: String?,
        val criticity: String?,
        val startValidity: String?,
        val endValidity: String?,
        val lineIds: List<String>
    )
}
