/*
 * A line the user asked route searches to avoid, as stored in the table AvoidLine, and its
 * conversions from and to the core AvoidLine.
 */
package com.calberio.repository.journey.data.dao

import com.calberio.model.core.data.journey.AvoidLine

data class AvoidLineDb(
    val id: String,
    val operatorId: String?,
    val name: String,
    val imageTimestamp: String?,
    val imageName: String?,
    val mode: String,
    val lineColor: String,
    val lineTextColor: String,
)

fun AvoidLineDb.toAvoidLineCore() = AvoidLine(id, operatorId, name, imageTimestamp, imageName, mode, lineColor, lineTextColor)

fun AvoidLine.toAvoidLineDb() = AvoidLineDb(id, operatorId, name, imageTimestamp, imageName, mode, lineColor, lineTextColor)
