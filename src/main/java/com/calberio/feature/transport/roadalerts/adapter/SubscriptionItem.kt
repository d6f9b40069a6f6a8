/*
 * The rows of the road-alert subscription list: one Location per alert theme (the theme and
 * whether it is followed), or a single placeholder in their place: Empty when no theme is offered,
 * NotLogged when the user must sign in first, Error when the themes could not be read.
 */
package com.calberio.feature.transport.roadalerts.adapter

import com.calberio.model.core.data.roadalerts.TrafficInfoSubscription

sealed class SubscriptionItem {
    data class Location(val value: TrafficInfoSubscription.Alert) : SubscriptionItem()

    object Empty : SubscriptionItem()

    object NotLogged : SubscriptionItem()

    object Error : SubscriptionItem()
}
