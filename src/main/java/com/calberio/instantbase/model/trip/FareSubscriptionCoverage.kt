/*
 * Whether the user's transit passes cover a journey's fare: entirely (YES), partly or not at all.
 */
package com.calberio.instantbase.model.trip

enum class FareSubscriptionCoverage { YES, PARTIAL, NO }
