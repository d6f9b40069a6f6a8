/*
 * Compose modifier extensions for full-width primary actions, custom and themed shadows, loading
 * placeholders and card-like list items. Helpers that read MaterialTheme values are wrapped in
 * composed, so those values are resolved in the composition of each element that uses them. The
 * rest build plain modifier chains. Every helper appends its chain to the receiver with then, so
 * it applies after whatever the caller chained before it.
 */
package com.calberio.design.compose.util

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.fade
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer

/**
 * Stretches to the parent's width and guarantees at least the theme's primary button height, while
 * still letting taller content grow.
 */
fun Modifier.primaryAction(): Modifier = composed {
    then(
        Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = dimensionResource(id = MaterialTheme.buttons.primaryHeight))
    )
}

/**
 * Draws only a blurred shadow behind the content. A rounded rectangle the size of the element is
 * painted in a fully transparent version of color, and the paint's shadow layer renders the blur
 * in color at the given alpha, shifted by the offsets.
 */
fun Modifier.advancedShadow(
    color: Color,
    cornersRadius: Dp,
    shadowBlurRadius: Dp,
    alpha: Float = 1f,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp
) = drawBehind {

    val transparentColor = color.copy(alpha = 0f).toArgb()
    val shadowColor = color.copy(alpha = alpha).toArgb()

    drawIntoCanvas {
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.color = transparentColor

        // An unspecified Dp offset converts to NaN pixels. In that case no shadow layer is set,
        // and the transparent rectangle draws nothing visible.
        if (!offsetX.toPx().isNaN() && !offsetY.toPx().isNaN()) {
            frameworkPaint.setShadowLayer(
                shadowBlurRadius.toPx(),
                offsetX.toPx(),
                offsetY.toPx(),
                shadowColor
            )
        }
        it.drawRoundRect(
            0f,
            0f,
            this.size.width,
            this.size.height,
            cornersRadius.toPx(),
            cornersRadius.toPx(),
            paint
        )
    }
}

/**
 * Inside the lambda the call resolves to the foundation shadow overload that takes arguments. It
 * applies the theme's elevation and its ambient and spot colors with the medium shape.
 */
fun Modifier.shadow(): Modifier = then(composed {
    Modifier.shadow(
        elevation = MaterialTheme.shadow.elevation,
        shape = MaterialTheme.shapes.medium,
        ambientColor = MaterialTheme.shadow.ambientColor,
        spotColor = MaterialTheme.shadow.spotColor
    )
})

/**
 * While visible is true, covers the content with a placeholder that uses a fading highlight. The
 * shimmer variant below differs only in its highlight.
 */
fun Modifier.fadePlaceholder(color: Color = Color.Unspecified, visible: Boolean = true): Modifier =
    then(composed {
        placeholder(color = color, visible = visible,
            highlight = PlaceholderHighlight.fade()
        )
    })

fun Modifier.shimmerPlaceHolder(
    color: Color = Color.Unspecified,
    visible: Boolean = true,
): Modifier = then(composed {
    placeholder(
        color = color,
        visible = visible,
        highlight = PlaceholderHighlight.shimmer()
    )
})

/**
 * Makes consecutive list items look like one shadowed card. Each item clips to its bounds, so its
 * shadow shows only inside its padding. First items get top padding and rounded top corners, last
 * items get bottom padding and rounded bottom corners, and middle items get neither, which hides
 * the seams. A lone item, with isFirst and isLast both true, is rounded on all corners.
 */
fun Modifier.listShadowItem(
    isFirst: Boolean,
    isLast: Boolean,
    padding: Dp,
    cornerRadius: CornerBasedShape,
    elevation: Dp = 4.dp
): Modifier = then(
    Modifier
        .clipToBounds()
        .padding(horizontal = padding)
        .padding(top = if (isFirst) padding else 0.dp, bottom = if (isLast) padding else 0.dp)
        .shadow(
            elevation = elevation,
            shape = RoundedCornerShape(
                topStart = if (isFirst) cornerRadius.topStart else CornerSize(0.dp),
                topEnd = if (isFirst) cornerRadius.topEnd else CornerSize(0.dp),
                bottomEnd = if (isLast) cornerRadius.bottomEnd else CornerSize(0.dp),
                bottomStart = if (isLast) cornerRadius.bottomStart else CornerSize(0.dp)
            )
        )

)
