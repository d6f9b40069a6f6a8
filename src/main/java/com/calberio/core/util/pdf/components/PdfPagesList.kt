/*
 * Shows a PDF's rendered page bitmaps as a vertical lazy list that the user can pinch-zoom and pan
 * as one unit. A transform-gesture handler updates the shared scale and translation state, and a
 * graphics layer over the whole list applies both. Each pan passes through onTranslationChanged,
 * which limits the offset by the screen size and the current scale before storing it.
 */
package com.calberio.core.util.pdf.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import com.`is`.android.sharedextensions.toPx
import kotlinx.collections.immutable.ImmutableList
import kotlin.ranges.coerceIn

@Composable
fun PdfPagesList(
    pages: ImmutableList<ImageBitmap>,
    name: String,
    modifier: Modifier = Modifier
) {
    // Cached per pages list so every page shows the same total.
    val pagesCount = remember(pages) { pages.size }
    var scale by remember { mutableStateOf(1f) }
    var translation by remember { mutableStateOf(Offset.Zero) }

    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // Screen size is converted to pixels because graphics-layer translation is measured in pixels.
    val screenWidthPx = remember(screenWidthDp) { screenWidthDp.toPx().toFloat() }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val screenHeightPx = remember(screenHeightDp) { screenHeightDp.toPx().toFloat() }

    Box(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(screenWidthPx, screenHeightPx) {
                // Each gesture event multiplies scale by the zoom factor, kept between 1x and 3x;
                // rotation and centroid are ignored.
                detectTransformGestures { _, pan, zoom, _ ->
                    scale = (scale * zoom).coerceIn(1f, 3f)
                    if (scale > 1f) {
                        onTranslationChanged(translation + pan, screenWidthPx, screenHeightPx, scale) {
                            translation = it
                        }
                    } else {
                        // At 1x the content fills the screen, so any leftover pan is reset to
                        // recenter it.
                        translation = Offset(0f, 0f)
                    }
                }
            }
    ) {
        // The whole column is transformed, so all pages zoom and pan together.
        LazyColumn(
            modifier = Modifier
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    translationX = translation.x,
                    translationY = translation.y
                )
        )
        {
            itemsIndexed(
                items = pages
            ) { index, imageBitmap ->
                val pageIndex = remember(index) { index + 1 }
                PdfPage(
                    imageBitmap = imageBitmap,
                    pdfTitle = name,
                    pageIndex = pageIndex,
                    pagesCount = pagesCount
                )
            }
        }
    }
}

// Clamps the pan so the zoomed content does not move past the screen edges.
private fun onTranslationChanged(
    newTranslation: Offset,
    screenWidthPx: Float,
    screenHeightPx: Float,
    scale: Float,
    onSetValue: (Offset) -> Unit
) {
    if (scale == 1f) return
    // The layer scales about its center, so only half the extra size may be panned each way: a
    // 1000px width at 2x gives 500, allowing -500..500.
    val maxX = (screenWidthPx * scale - screenWidthPx) / 2f
    val maxY = (scale * screenHeightPx - screenHeightPx) / 2f
    val minX = -maxX
    val minY = -maxY
    if (maxX < minX || maxY < minY) return
    onSetValue(
        Offset(
            x = newTranslation.x.coerceIn(minX, maxX),
            y = newTranslation.y.coerceIn(minY, maxY),
        )
    )
}
