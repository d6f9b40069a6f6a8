/*
 * The road-traffic themes a user can follow; an Alert is one theme (its key and label) and
 * whether the user follows it. The subscription screen flips enabled by copy and sends back the
 * enabled ones.
 */
package com.calberio.model.core.data.roadalerts

sealed class TrafficInfoSubscription {

    data class Alert(
        val themeKey: String,
        val themeLabel: String,
        val enabled: Boolean
    ) : TrafficInfoSubscription()
}
