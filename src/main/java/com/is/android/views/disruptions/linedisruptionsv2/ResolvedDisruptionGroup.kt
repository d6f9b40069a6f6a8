/*
 * Disruptions of a line gathered under one group id (a period for the future ones); a blank id is a
 * group with no heading of its own.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2

import com.calberio.model.core.data.transport.Disruption

data class ResolvedDisruptionGroup(
    val id: String,
    val disruptions: List<Disruption>,
)
