/*
 * Circle and map-marker icons of the points of interest a journey step goes through, drawn as the
 * transport mode they serve (a kick-scooter station as the kick-scooter mode); null for none.
 */
package com.calberio.core.data.transport

import android.content.Context
import android.graphics.drawable.LayerDrawable
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.Poi

fun Poi?.getDrawableCircle(context: Context): LayerDrawable? = servedMode().getDrawableCircle(context)

fun Poi?.getDrawableMap(context: Context): LayerDrawable? = servedMode().getDrawableMap(context)

private fun Poi?.servedMode(): Modes? = when (this) {
    Poi.KICKSCOOTERSTATION -> Modes.KICKSCOOTER
    null -> null
}
