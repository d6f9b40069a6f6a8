/*
 * Wraps content in a flat Material surface coloured with the light grey surface colour. The
 * content colour is derived from that same background, and elevation is zero, so no shadow is
 * drawn.
 */
package com.calberio.design.compose.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.util.instantColors

@Composable
fun BackgroundSurface(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = modifier,
        color = MaterialTheme.instantColors.lightGreySurface,
        contentColor = contentColorFor(MaterialTheme.instantColors.lightGreySurface),
        elevation = 0.dp,
        content = content
    )
}
