/*
 * Shadow settings of the design system, applied by Modifier.shadow(): elevation with its ambient
 * and spot colours. A ThemeDelegate may provide its own.
 */
package com.calberio.design.compose.util

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class Shadow(
    val elevation: Dp = 4.dp,
    val ambientColor: Color = Color.Black,
    val spotColor: Color = Color.Black,
)
