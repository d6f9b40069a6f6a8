/*
 * What a stop area tells of the lines that serve it: their transport modes, each once, in the
 * order of the lines; null when the answer did not give its lines.
 */
package com.`is`.android.domain.network.location.stop

import com.calberio.instantbase.model.stop.StopArea
import com.calberio.model.core.data.transport.Modes

fun StopArea.getModes(): List<Modes>? = lines?.mapNotNull { Modes.fromEnum(it.mode) }?.distinct()
