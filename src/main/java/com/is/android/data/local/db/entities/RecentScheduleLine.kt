/*
 * A line recently looked up in the schedules, as shown in the recent list: its id, when it was
 * added (milliseconds), short and long names, colours, mode, sub-network, the schedule search
 * modes it offers and the one to use, its favourite mode, and its disruption state (category,
 * criticity, current and future disruption ids).
 */
package com.`is`.android.data.local.db.entities

data class RecentScheduleLine(
    val id: String,
    val addedAt: Long,
    val name: String,
    val longName: String,
    val colorUrl: String,
    val textColorUrl: String?,
    val mode: String?,
    val subNetworkName: String,
    val scheduleSearchModes: List<String>,
    val scheduleSearchMode: String?,
    val favoriteMode: String?,
    val disruptionCategory: String?,
    val disruptionCriticity: String?,
    val currentDisruption: List<String>,
    val futureDisruption: List<String>
)
