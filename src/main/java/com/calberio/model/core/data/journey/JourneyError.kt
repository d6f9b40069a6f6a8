/*
 * An error the route search gave for one group: its type and code, the message to show and the
 * action it offers (if any).
 */
package com.calberio.model.core.data.journey

data class JourneyError(
    val type: String?,
    val code: Int?,
    val message: String?,
    val action: String?,
)
