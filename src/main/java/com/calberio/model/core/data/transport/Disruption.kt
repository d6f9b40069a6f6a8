/*
 * A disruption of the transport network as the app shows it: its category and criticity, its
 * texts, when it was issued and updated, when it applies, the lines it touches and a link to more.
 */
package com.calberio.model.core.data.transport

data class Disruption(
    val category: String?,
    val criticity: String?,
    val id: String,
    val operatorid: String,
    val title: String,
    val issued: String,
    val updateDate: String?,
    val startValidity: String,
    val endValidity: String,
    val lines: List<Line>,
    val url: String? = null,
    val message: List<String> = emptyList()
)
