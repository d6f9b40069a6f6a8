/*
 * One entry of a row of modes and lines (ModesLinesFlowLayout, the journey paths): a transport
 * mode, with the operator whose logo stands for it, the line to show as a badge with its
 * disruption, or a plain text shown instead of any icon.
 */
package com.`is`.android.components.layouts.modeline

import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes

data class ModeLineItem @JvmOverloads constructor(
    val mode: Modes?,
    val operatorId: String? = null,
    val line: Line? = null,
    val disruption: Disruption? = null,
    val text: String? = null
)
