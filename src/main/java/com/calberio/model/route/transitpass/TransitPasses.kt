/*
 * The transit passes (subscriptions) a user can declare for trip planning, in two trees: the
 * public-transport passes and those of the other mobility services (msp). Either may be missing
 * when the network offers none.
 */
package com.calberio.model.route.transitpass

data class TransitPasses(
    val publicTransit: TransitPassSet?,
    val msp: TransitPassSet?,
)
