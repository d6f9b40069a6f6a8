package com.calberio.model.core.data.action

/**
 * Find primary action
 */
fun List<Action>.findPrimary(): Action? = firstOrNull { it.type == Action.Type.PRIMARY }
