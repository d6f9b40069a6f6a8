/*
 * The analytics names that are not Events constants: the contract of a Mixpanel event name, the
 * in-house BI events, and the user property keys.
 */
package com.calberio.sdktagmanager.events

/** Anything that names a Mixpanel event through its value. */
interface MixpanelEvents {
    val value: String
}

enum class BIEvents(val value: String) {
    START_JOURNEY("start_journey"),
    VIEW_JOURNEY("view_journey"),
    VIEW_PLACE("view_place")
}

enum class CommonUserProperties(val value: String) {
    LINE_SUBSCRPTIONS("line_subscriptions")
}

enum class MixpanelUserProperties(val value: String) {
    SUBSCRIPTIONS("subscriptions")
}
