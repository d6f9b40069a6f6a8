/*
 * One level of the transit-pass tree: a named category at a depth (level 0 is the root), its own
 * passes (items) and its sub-categories. display says whether the category is shown as its own
 * row; informationLink, when present, opens an explanation page.
 */
package com.calberio.model.route.transitpass

data class TransitPassSet(
    val name: String,
    val level: Int,
    val display: Boolean,
    val informationLink: String?,
    val items: List<TransitPass>,
    val categories: List<TransitPassSet>,
)
