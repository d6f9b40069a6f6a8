/*
 * A request to show only some products of the catalogue: those whose extra data under filterKey
 * (for example the sub-network) is one of filterValues.
 */
package com.calberio.model.core.data.ticket

data class FilterTicketAction(
    val filterKey: String,
    val filterValues: List<String>,
)
