/*
 * Defaults of ShadowBox and FadeBox: the painted band spans the full width and is 8dp high, the
 * height of a toolbar or bottom-bar shadow.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ShadowBoxDefaults {
    fun modifier(modifier: Modifier): Modifier = modifier.fillMaxWidth().height(8.dp)
}
