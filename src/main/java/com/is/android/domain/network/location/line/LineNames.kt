/*
 * A line's name as a rider says it: the name of its mode followed by its short name (e.g.
 * "Tram T1"); null when the mode has no name or the line no short name.
 */
package com.`is`.android.domain.network.location.line

import android.content.Context
import com.calberio.core.data.transport.getModeName
import com.calberio.model.core.data.transport.Modes

fun String?.buildLineNameFromMode(sname: String?, context: Context): String? {
    val modeName = Modes.fromEnum(this).getModeName() ?: return null
    return sname?.takeIf { it.isNotBlank() }?.let { "${context.getString(modeName)} $it" }
}
