/*
 * The via (stop-over) shown in the route header between departure and arrival: its label and
 * text, the stop duration in seconds when there is exactly one via, and how many vias the request
 * holds (listSize). The header shows a duration and a remove button only for a single via.
 */
package com.calberio.feature.interop.route

data class ViaItem(
    val id: String? = null,
    val title: String?,
    val text: String?,
    val duration: Int?,
    val listSize: Int,
)
