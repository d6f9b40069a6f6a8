/*
 * What a stop area tells of the lines that serve it: their transport modes, each once, in the
 * order of the lines; null when the answer did not give its lines. The lines themselves: those the
 * answer gave, else those of its line ids that the line manager already holds.
 */
package com.`is`.android.domain.network.location.stop

import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.Contents

fun StopArea.getModes(): List<Modes>? = lines?.mapNotNull { Modes.fromEnum(it.mode) }?.distinct()

fun StopArea.getLinesObject(): List<Line> =
    lines?.takeIf { it.isNotEmpty() }
        ?: lineIds.orEmpty().mapNotNull { Contents.get().lineManager.getLineById(it) }
