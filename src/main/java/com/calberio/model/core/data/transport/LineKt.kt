/*
 * Extension helpers on Line, which Java calls as static methods of LineKt.
 */
@file:JvmName("LineKt")

package com.calberio.model.core.data.transport

/**
 * Returns the first matching direction, or null if none matches.
 */
fun Line.getDirection(directionType: Direction.DirectionType): Direction? {
    return directions.find { it.direction == directionType }
}

/**
 * Falls back to operatorId when no code has the TOD provider type.
 */
fun Line.getTodOperatorId():String{
    return codes.firstOrNull { it.type == Line.TOD_OPERATOR_CODE_TYPE }?.value ?: operatorId
}
