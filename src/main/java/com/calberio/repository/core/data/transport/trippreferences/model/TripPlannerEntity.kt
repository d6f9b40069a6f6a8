/*
 * Maps one row of trip planner preferences to the Room table trip_planner, holding two profile
 * strings, the excluded modes and three flags.
 */
package com.calberio.repository.core.data.transport.trippreferences.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving database_id at 0 makes Room assign the key on insert, while the column defaults apply
 * only to SQL writes that omit the column.
 */
@Entity(tableName = "trip_planner")
internal data class TripPlannerEntity(
    @PrimaryKey(autoGenerate = true)
    val database_id: Long = 0,
    @ColumnInfo(defaultValue = "START")
    val bike_profile: String,
    @ColumnInfo(defaultValue = "START")
    val walk_profile: String,
    @ColumnInfo(defaultValue = "0", name = "walk_more")
    val walk_more: Boolean,
    @ColumnInfo(defaultValue = "")
    val excluded_modes: List<String>,
    @ColumnInfo(defaultValue = "0", name = "show_accessibility")
    val show_accessibility: Boolean,
    @ColumnInfo(defaultValue = "0", name = "wheelchair_accessible")
    val wheelchair_accessible: Boolean
)
