/*
 * The transit passes and mobility-service subscriptions a user can declare for route search: two
 * trees (public transport, mobility service providers), each a set of passes with nested
 * categories. A set shown as its own row (display) opens a sub-level; each pass tells whether the
 * user holds it.
 */
package com.calberio.model.route.transitpass

data class TransitPasses(
    val publicTransit: TransitPassSet?,
    val msp: TransitPassSet?
)

data class TransitPassSet(
    val name: String,
    val level: Int,
    val display: Boolean,
    val informationLink: String?,
    val categories: List<TransitPassSet>,
    val items: List<TransitPass>
)

data class TransitPass(
    val id: String,
    val name: String?,
    val enabled: Boolean,
    val operatorId: String?,
    val mode: String?,
    val informationLink: String?
)
