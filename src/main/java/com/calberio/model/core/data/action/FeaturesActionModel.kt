/*
 * The actions of one item split by button: the primary action, the secondary ones in order, and
 * the info (tertiary) action.
 */
package com.calberio.model.core.data.action

data class FeaturesAction(
    val primaryAction: Action?,
    val secondaryActions: List<Action>,
    val tertiaryAction: Action?
)
