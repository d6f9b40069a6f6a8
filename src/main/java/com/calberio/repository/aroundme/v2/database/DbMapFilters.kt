/*
 * One sub-filter of an around-me category as stored in the table `map_filters`: the category it
 * belongs to and what it narrows to (a place type, a mode, an operator), whether the user shows it
 * on the map (enabled) and whether it is offered in the category's sub-level (displayable).
 */
package com.calberio.repository.aroundme.v2.database

data class DbMapFilters(
    val id: String,
    val category: String,
    val type: String?,
    val mode: String?,
    val operator: String?,
    val enabled: Boolean,
    val displayable: Boolean
) {
    companion object {
        /** The row's key: the same sub-filter keeps its row, and the user's choice, across loads. */
        fun idOf(category: String, type: String?, mode: String?, operator: String?) =
            listOf(category, type.orEmpty(), mode.orEmpty(), operator.orEmpty()).joinToString("|")
    }
}
