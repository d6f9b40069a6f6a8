/*
 * Splits an action list by type into the first PRIMARY, every SECONDARY in list order, and the
 * first TERTIARY; an empty list gives nulls and an empty secondary list.
 */
package com.calberio.model.core.data.action

fun List<Action>.toFeaturesActions(): FeaturesAction {
  val primaryAction = firstOrNull { it.type == Action.Type.PRIMARY }
  val secondaryActions = filter { it.type == Action.Type.SECONDARY }
  val tertiaryAction = firstOrNull { it.type == Action.Type.TERTIARY }
  return FeaturesAction(primaryAction, secondaryActions, tertiaryAction)
}
