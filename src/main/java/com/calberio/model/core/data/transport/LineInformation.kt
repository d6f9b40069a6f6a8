/*
 * A display string tagged as a destination or a direction, with an optional mutable direction
 * type.
 */
package com.calberio.model.core.data.transport

data class LineInformation(
    val display: String,
    val type: LineInformationType,
    var direction: Direction.DirectionType? = null
){
    enum class LineInformationType{
        DESTINATION,
        DIRECTION
    }
}
