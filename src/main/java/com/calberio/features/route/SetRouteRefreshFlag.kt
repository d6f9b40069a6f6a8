/*
 * Asks the itinerary screen to rebuild its search from the saved trip preferences the next time it
 * shows, for screens that changed them (journey settings, avoided lines and stops). The request
 * waits until the route screen takes it with consume, which also clears it. Open, so the route
 * feature can register its own under this type.
 */
package com.calberio.features.route

import java.util.concurrent.atomic.AtomicBoolean

open class SetRouteRefreshFlag {

    /** Sets (true) or withdraws (false) the request. */
    open operator fun invoke(flag: Boolean = true) {
        pending.set(flag)
    }

    companion object {
        private val pending = AtomicBoolean(false)

        /** Whether a refresh was asked since the last call; the request is cleared. */
        fun consume(): Boolean = pending.getAndSet(false)
    }
}
