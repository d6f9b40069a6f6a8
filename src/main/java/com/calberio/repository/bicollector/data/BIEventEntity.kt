/*
 * One usage event waiting on the device to be sent, a row of the table bi_events: its order of
 * arrival (id), name, type, time (epoch milliseconds) and tags as one JSON object text.
 */
package com.calberio.repository.bicollector.data

data class BIEventEntity(
    val id: Long = 0,
    val event: String,
    val type: String?,
    val date: Long,
    val tags: String
)
