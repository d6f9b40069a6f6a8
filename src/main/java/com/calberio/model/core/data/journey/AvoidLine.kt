/*
 * Parcelable description of a line, with ids, optional operator and image fields, transport mode
 * and text and background colours.
 */
package com.calberio.model.core.data.journey

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AvoidLine(
    val id: String,
    val operatorId: String?,
    val name: String,
    val imageTimestamp: String?,
    val imageName: String?,
    val mode: String,
    val lineColor: String,
    val lineTextColor: String
) : Parcelable
