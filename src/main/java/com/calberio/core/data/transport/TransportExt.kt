/*
 * A journey step's transport (a mode, a point of interest or a named step) read as the mode it
 * stands for: its name, its icon, its circle icon and whether results name it. A point of interest
 * counts as the mode it serves; a named step has none.
 */
package com.calberio.core.data.transport

import android.content.Context
import android.graphics.drawable.LayerDrawable
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Poi
import com.calberio.model.core.data.transport.Transport

private fun Transport.asMode(): Modes? = when (this) {
    is Transport.Mode -> mode
    is Transport.Poi -> when (poi) {
        Poi.KICKSCOOTERSTATION -> Modes.KICKSCOOTER
    }
    is Transport.Step -> null
}

fun Transport.getModeName(): Int? = asMode().getModeName()

fun Transport.getDrawable(): Int? = asMode().getDrawable()

fun Transport.getDrawableCircle(context: Context): LayerDrawable? = asMode().getDrawableCircle(context)

fun Transport.shouldShowModeName(context: Context, stepCount: Int): Boolean =
    asMode().shouldShowModeName(context, stepCount)
