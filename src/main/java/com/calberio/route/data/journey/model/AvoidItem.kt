/*
 * The avoided lines and stops shown as chips on the route screen: a line with its badge (name,
 * colours, image and mode) or a stop with its name. Built from the avoided items that the journey
 * repository keeps.
 */
package com.calberio.route.data.journey.model

import com.calberio.model.core.data.journey.AvoidLine
import com.calberio.model.core.data.journey.AvoidStop
import com.calberio.model.core.data.transport.Modes

sealed class AvoidItem {
    abstract val id: String

    data class AvoidLine(
        override val id: String,
        val name: String,
        val imageTimestamp: String?,
        val imageName: String?,
        val mode: Modes?,
        val lineColor: String,
        val lineTextColor: String,
    ) : AvoidItem()

    data class AvoidStop(
        override val id: String,
        val name: String,
    ) : AvoidItem()
}

/** An unknown mode name gives a line without a mode icon. */
fun AvoidLine.toAvoidLineItem(): AvoidItem.AvoidLine = AvoidItem.AvoidLine(
    id = id,
    name = name,
    imageTimestamp = imageTimestamp,
    imageName = imageName,
    mode = Modes.fromEnumNullable(mode),
    lineColor = lineColor,
    lineTextColor = lineTextColor,
)

fun AvoidStop.toAvoidStopItem(): AvoidItem.AvoidStop = AvoidItem.AvoidStop(id = id, name = name)
