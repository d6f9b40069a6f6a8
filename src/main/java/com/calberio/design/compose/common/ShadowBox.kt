/*
 * Draws an empty box filled with a vertical gradient: a shadow that runs from a faint tint of the
 * color down to transparent, or a fade that runs from transparent down to the solid color. Each
 * has a preview inside the preview theme.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.calberio.design.compose.ui.PreviewInstantTheme

@Composable
fun ShadowBox(modifier: Modifier = Modifier, color: Color = Color.Black) {
    // The gradient is applied after the defaults and before the caller's modifier, so anything the
    // caller adds, such as padding, sits inside the painted area. Alpha 0.1 keeps the top of the
    // shadow faint.
    Box(
        modifier = ShadowBoxDefaults
            .modifier(Modifier)
            .background(brush = Brush.verticalGradient(listOf(color.copy(alpha = 0.1f), Color.Transparent)))
            .then(modifier)
    )
}

@Composable
fun FadeBox(modifier: Modifier = Modifier, color: Color = Color.White) {
    Box(
        modifier = ShadowBoxDefaults
            .modifier(Modifier)
            .background(brush = Brush.verticalGradient(listOf(Color.Transparent, color)))
            .then(modifier)
    )
}

@LightDarkPreviews
@Composable
fun ShadowBoxPreview() {
    PreviewInstantTheme {
        ShadowBox()
    }
}

@LightDarkPreviews
@Composable
fun FadeBoxPreview() {
    PreviewInstantTheme {
        FadeBox()
    }
}
