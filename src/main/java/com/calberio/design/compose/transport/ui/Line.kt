/*
 * Draws a transit line badge, either as a locally built coloured shape with the line number or as
 * a remote icon looked up by line id. The remote path falls back to a generated drawable if
 * loading fails. Both paths go through the disruption modifier, which reserves padding and paints
 * a half-height bitmap badge that overlaps the bottom-right corner. The parameterless functions at
 * the end show default and small sizes, and what changes when keepConstantParentSize is false.
 */
package com.calberio.design.compose.transport.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.minus
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.calberio.core.R
import com.calberio.core.data.view.DisruptionCategory
import com.calberio.core.data.view.DisruptionCriticity
import com.calberio.core.data.view.DisruptionHelper
import com.calberio.core.util.BucketHelper
import com.calberio.core.util.LineIconLoader
import com.calberio.design.compose.util.onColor

/**
 * @param modifier this modifier will be applied only on the line. The disruption badge will NOT be affected by it.
 */
@Composable
fun Line(
    color: Color,
    number: String,
    lineId: String? = null,
    modifier: Modifier = Modifier,
    textColor: Color = onColor(color),
    category: DisruptionCategory? = null,
    criticity: DisruptionCriticity? = null,
    options: LineIconOptions? = null,
    shape: Shape = CircleShape,
    keepConstantParentSize: Boolean = true,
) {
    val defaultLineHeight = dimensionResource(id = R.dimen.line_custom_drawable_height)
    val defaultLineWidth = dimensionResource(id = R.dimen.line_custom_drawable_width)
    // Reuses the dimension's raw number as sp, so a 12dp resource becomes 12.sp.
    val defaultLineFontSize = with(dimensionResource(id = R.dimen.line_custom_drawable_text_size).value) { sp }
    // Callers that pass null get sizes from dimension resources with a fixed 4.dp horizontal
    // padding, and the result is kept until the options argument changes.
    val options = remember(options) {
        options ?: LineIconOptions(
            height = defaultLineHeight,
            width = defaultLineWidth,
            textSize = defaultLineFontSize,
            horizontalPadding = 4.dp
        )
    }
    val height = options.height
    val width = options.width
    val textSize = options.textSize
    val padding = options.horizontalPadding

    // Forces full opacity, so an input alpha of 0.5 draws at 1.0; the default textColor is still
    // computed from the caller's original colour.
    val color = remember(color) { color.copy(alpha = 1.0f) }
    // A null lineId means nothing is fetched and the badge is built in Compose; any other id loads
    // an icon from a URL built from it.
    if (lineId == null) {
        // The boolean resource picks between a fixed-width box with auto-resized text and a box
        // whose width grows with the text.
        val dynamicFontSize = booleanResource(id = R.bool.line_custom_drawable_dynamic_font_size)
        GeneratedLineIcon(
            background = color,
            textColor = textColor,
            number = number,
            height = height,
            width = width,
            textSize = textSize,
            padding = padding,
            modifier = modifier.disruption(category, criticity, keepConstantParentSize, height),
            dynamicFontSize = dynamicFontSize,
            shape = shape
        )
    } else {
        val currentContext = LocalContext.current
        val localDensity = LocalDensity.current

        // The decode size comes from the height, so 24dp at density 2.0 requests 48 pixels.
        val imageWidthPx = with(localDensity) { height.toPx().toInt() }

        // The error drawable is built from the number and an onColor of the opaque colour before
        // any load starts, on every recomposition. Fixing the height and setting a minimum width
        // equal to it keeps the icon at least square, and FillHeight scales the image to that
        // height.
        AsyncImage(
            model = ImageRequest.Builder(currentContext)
                .data(
                    BucketHelper.getLineIconUrl(lineId)
                )
                .run {
                    // Coil's single-Int size applies the same pixel value to both width and
                    // height.
                    size(imageWidthPx)
                }
                .error(
                    LineIconLoader.getInstance().getLineCustomDrawable(
                        context = currentContext,
                        backgroundColor = color.toArgb(),
                        textColor = onColor(color).toArgb(),
                        text = number
                    )
                )
                .build(),
            contentDescription = number,
            modifier = modifier
                .height(height)
                .defaultMinSize(minWidth = height)
                .disruption(category, criticity, keepConstantParentSize, height),
            contentScale = ContentScale.FillHeight
        )
    }
}

/**
 * composed lets each element read composition locals and remember its own bitmap and offsets. The
 * badge is half of size, so 14dp gives a 7dp badge.
 */
fun Modifier.disruption(
    disruptionCategory: DisruptionCategory? = null,
    disruptionCriticity: DisruptionCriticity? = null,
    keepConstantParentSize: Boolean,
    size: Dp
) = composed {
    val context = LocalContext.current
    val disruptionBadgeSize = remember(size) { size / 2 }
    val localDensity = LocalDensity.current
    // Rounds to whole pixels, e.g. 7dp at density 2.75 is 19.25, which becomes 19.
    val disruptionBadgeSizePx = with(localDensity) { disruptionBadgeSize.roundToPx() }
    // Yields null when the helper maps the category and criticity pair to no resource or no
    // drawable is found; the modifier then returns the receiver untouched.
    val disruptionBadge = remember(disruptionCategory, disruptionCriticity, disruptionBadgeSizePx) {
        DisruptionHelper
            .getDrawableResNullable(disruptionCategory, disruptionCriticity)
            ?.let {
                ContextCompat.getDrawable(context, it)
            }?.toBitmap(
                width = disruptionBadgeSizePx,
                height = disruptionBadgeSizePx
            )?.asImageBitmap()
    }
    disruptionBadge?.let { disruptionBadge ->
        val density = LocalDensity.current
        val marginEnd = remember { 0.3f }
        val marginBottom = remember { 0.4f }
        // Offset by the fractions above, so a 19px badge gives x = 5 (5.7 truncated) and y = -7
        // (7.6 truncated, then negated).
        val badgeOffset = remember(disruptionBadge) {
            IntOffset(
                x = (disruptionBadge.width * marginEnd).toInt(),
                y = -(disruptionBadge.height * marginBottom).toInt()
            )
        }
        // This padding ensures that the parent's intrinsic size taken into account the negative offset that we use
        // to keep the badge partially outside the bounds of the Image
        val padding = remember(disruptionBadge, keepConstantParentSize) {
            // Reserving the full badge width at the end and the downward overhang at the bottom
            // keeps the whole badge inside the element's measured size.
            if (keepConstantParentSize) {
                Modifier.padding(
                    end = with(density) { disruptionBadge.width.toDp() },
                    bottom = with(density) { (-badgeOffset.y).toDp() }
                )
            } else {
                // Only the part of the badge that sticks out to the right is reserved (19 - 5 =
                // 14px in the example), so the badge can spill below the bounds without changing
                // height.
                Modifier.padding(end = with(density) { (disruptionBadge.width - badgeOffset.x).toDp() })
            }
        }
        this
            .then(padding)
            .then(
                Modifier.drawWithCache {
                    // The draw modifier comes after the padding, so drawContext.size is the inner
                    // area and the badge lands in the reserved padding.
                    onDrawWithContent {
                        drawContent()
                        // Draw the badge on top
                        drawImage(
                            disruptionBadge,
                            topLeft = Offset(
                                x = drawContext.size.width,
                                y = drawContext.size.height - disruptionBadge.height
                            ) - badgeOffset
                        )
                    }
                }
            )
    } ?: this
}

/**
 * Paints the shape-clipped colour behind the number. With dynamicFontSize the box and
 * AutoResizeText share the fixed width; otherwise the width follows the text but never drops below
 * the height.
 */
@Composable
private fun GeneratedLineIcon(
    background: Color,
    textColor: Color,
    number: String,
    height: Dp,
    width: Dp,
    textSize: TextUnit,
    padding: Dp,
    modifier: Modifier = Modifier,
    dynamicFontSize: Boolean = false,
    shape: Shape = CircleShape
) {
    Box(
        modifier = if (dynamicFontSize) {
            modifier
                .background(background, shape)
                .height(height)
                .width(width)
        } else {
            modifier
                .background(background, shape)
                .height(height)
                .defaultMinSize(minWidth = height)
        },
        contentAlignment = Alignment.Center
    ) {
        if (dynamicFontSize) {
            AutoResizeText(
                text = number,
                fontSize = textSize,
                width = width,
                modifier = Modifier.fillMaxWidth(),
                color = textColor,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = MaterialTheme.typography.body1
            )
        } else {
            // The padding applies on all sides, and long numbers are cut to one line with an
            // ellipsis.
            Text(
                text = number,
                modifier = Modifier
                    .padding(padding)
                    // Default budget icon width / height ratio, this should ensure that we always have a circle
                    .defaultMinSize(minWidth = height),
                color = textColor,
                fontSize = textSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Shows the default resource sizes with no disruption badge.
 */
@Composable
fun LineViewPreview() {
    Line(Color.Blue, "10")
}

@Composable
fun LineViewPreviewRed() {
    Line(Color.Red, "200")
}

@Composable
fun LineViewDisruptedPreview() {
    Line(
        Color.Red,
        "200",
        category = DisruptionCategory.WORK,
        criticity = DisruptionCriticity.CRITICAL
    )
}

/**
 * Shows a disruption badge on a 14dp-high line; the badge is about 7dp.
 */
@Composable
fun LineViewSmallDisruptedPreview() {
    Line(
        Color.Red,
        "200",
        category = DisruptionCategory.WORK,
        criticity = DisruptionCriticity.CRITICAL,
        options = LineIconOptions(
            height = 14.dp,
            width = 32.dp,
            textSize = 10.sp,
            horizontalPadding = 1.dp
        )
    )
}

/**
 * Same as the small disrupted sample, but the badge is allowed to overflow below the line's
 * bounds.
 */
@Composable
fun LineViewSmallWithoutConstantParentSizeDisruptedPreview() {
    Line(
        Color.Red,
        "200",
        category = DisruptionCategory.WORK,
        criticity = DisruptionCriticity.CRITICAL,
        options = LineIconOptions(
            height = 14.dp,
            width = 32.dp,
            textSize = 10.sp,
            horizontalPadding = 1.dp
        ),
        keepConstantParentSize = false
    )
}
