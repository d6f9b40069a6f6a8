/*
 * Pairs a direction label with a flag that marks whether it is a terminus.
 */
package com.calberio.model.core.data.nextdepartures

data class NextDeparturesDirection(val direction: String, val isTerminus: Boolean)
