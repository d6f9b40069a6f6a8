/*
 * Holds one clustering group's settings: its type, its modes, and optional min/max bounds for
 * small, full, name and line picto display, with the additional information its markers show.
 */
package com.calberio.homearoundme.data.model.clustering

import java.util.UUID

/**
 * The id defaults to a random UUID, so two groups with the same fields still differ in equality.
 */
data class ClusteringGroupItem(
    val id: UUID = UUID.randomUUID(),
    val type: String?,
    val modes: List<String>,
    val smallMin: Int?,
    val smallMax: Int?,
    val fullMin: Int?,
    val fullMax: Int?,
    val nameMin: Int? = null,
    val nameMax: Int? = null,
    val linePictoMin: Int? = null,
    val linePictoMax: Int? = null,
    val additional_info: List<String> = emptyList(),
)
