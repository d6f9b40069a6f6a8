/*
 * The corner families a Theme can use for its shapes, as in Material's shape appearance: rounded
 * or cut corners. getShape builds the Compose shape of a family for one corner size.
 */
package com.calberio.design.compose.model

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

enum class ThemeShapeCornerFamily {
    ROUNDED,
    CUT,
}

/**
 * All four corners get the same size; for example CUT with 8.dp bevels every corner by 8dp.
 */
fun getShape(family: ThemeShapeCornerFamily, size: Dp): CornerBasedShape = when (family) {
    ThemeShapeCornerFamily.ROUNDED -> RoundedCornerShape(size)
    ThemeShapeCornerFamily.CUT -> CutCornerShape(size)
}
