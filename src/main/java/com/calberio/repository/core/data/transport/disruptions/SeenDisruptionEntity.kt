/*
 * A disruption the user has seen (table seen_disruption): its id and when it ends, in epoch
 * milliseconds, so that the rows of ended disruptions can be cleared.
 */
package com.calberio.repository.core.data.transport.disruptions

data class SeenDisruptionEntity(
    val id: String,
    val endsAt: Long
)
