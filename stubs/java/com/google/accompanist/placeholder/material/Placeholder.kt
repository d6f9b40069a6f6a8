/*
 * Stand-in for Accompanist Placeholder's Material flavour, which is not served here. While visible,
 * Modifier.placeholder hides the content and paints the element's shape in the placeholder colour
 * (by default onSurface at 10% over surface), with the highlight (fade or shimmer) animated over
 * it; when not visible it draws the content as is.
 */
package com.google.accompanist.placeholder.material

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.isSpecified
import com.google.accompanist.placeholder.PlaceholderHighlight

/**
 * Unlike Accompanist, which crossfades between content and placeholder using its
 * placeholderFadeTransitionSpec and contentFadeTransitionSpec, this stub has neither parameter and
 * switches at once when visible changes.
 */
fun Modifier.placeholder(
    visible: Boolean,
    color: Color = Color.Unspecified,
    shape: Shape? = null,
    highlight: PlaceholderHighlight? = null,
): Modifier = composed {
    val colors = MaterialTheme.colors
    val placeholderColor = if (color.isSpecified) color
    else colors.onSurface.copy(alpha = 0.1f).compositeOver(colors.surface)
    val placeholderShape = shape ?: MaterialTheme.shapes.small
    val spec = highlight?.animationSpec
    val progress = if (visible && spec != null) {
        val transition = rememberInfiniteTransition(label = "placeholder")
        val value by transition.animateFloat(0f, 1f, spec, label = "placeholder-progress")
        value
    } else 0f
    drawWithContent {
        if (!visible) {
            drawContent()
        } else {
            val outline = placeholderShape.createOutline(size, layoutDirection, this)
            drawOutline(outline, placeholderColor)
            if (highlight != null) {
                drawOutline(outline, highlight.brush(progress, size), alpha = highlight.alpha(progress))
            }
        }
    }
}

private class Fade(private val highlightColor: Color, override val animationSpec: InfiniteRepeatableSpec<Float>) :
    PlaceholderHighlight {
    override fun brush(progress: Float, size: Size): Brush = SolidColor(highlightColor)
    override fun alpha(progress: Float): Float = progress
}

private class Shimmer(
    private val highlightColor: Color,
    override val animationSpec: InfiniteRepeatableSpec<Float>,
) : PlaceholderHighlight {
    /**
     * Unlike the library's shimmer, which is a radial gradient growing from the top-left corner
     * with an alpha that rises and then falls over progress, this stub sweeps a linear band across
     * the element, and its alpha stays at 1.
     */
    override fun brush(progress: Float, size: Size): Brush {
        val x = size.width * (progress * 2f - 0.5f)
        return Brush.linearGradient(
            colors = listOf(highlightColor.copy(alpha = 0f), highlightColor, highlightColor.copy(alpha = 0f)),
            start = Offset(x - size.width / 2f, 0f),
            end = Offset(x + size.width / 2f, size.height),
        )
    }
    override fun alpha(progress: Float): Float = 1f
}

fun PlaceholderHighlight.Companion.fade(
    highlightColor: Color = Color.White.copy(alpha = 0.6f),
    animationSpec: InfiniteRepeatableSpec<Float> = infiniteRepeatable(tween(600), RepeatMode.Reverse),
): PlaceholderHighlight = Fade(highlightColor, animationSpec)

fun PlaceholderHighlight.Companion.shimmer(
    highlightColor: Color = Color.White.copy(alpha = 0.75f),
    animationSpec: InfiniteRepeatableSpec<Float> = infiniteRepeatable(tween(1700)),
): PlaceholderHighlight = Shimmer(highlightColor, animationSpec)
