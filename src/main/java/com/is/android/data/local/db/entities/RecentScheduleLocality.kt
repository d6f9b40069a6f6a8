/*
 * A locality recently looked up in the schedules: its id, when it was added (milliseconds), its
 * name and position.
 */
package com.`is`.android.data.local.db.entities

data class RecentScheduleLocality(
    val id: String,
    val addedAt: Long,
    val name: String,
    val lat: Double,
    val lng: Double
)
