/*
 * A stop recently looked up in the schedules: its id, when it was added (milliseconds), its name,
 * city, the modes that serve it and its wheelchair access.
 */
package com.`is`.android.data.local.db.entities

import com.calberio.instantbase.model.WheelChairBoarding

data class RecentScheduleStop(
    val id: String,
    val addedAt: Long,
    val name: String,
    val city: String?,
    val modes: ArrayList<String>,
    val wheelchairBoarding: WheelChairBoarding?
)
