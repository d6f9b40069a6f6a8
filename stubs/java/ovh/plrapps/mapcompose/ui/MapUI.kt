/*
 * Stand-in for MapCompose (ovh.plrapps:mapcompose, not served): draws a MapState's tile layers at
 * its level and scroll position, and follows pinch, drag and double-tap gestures while the state
 * lets them. Tiles are read from the layers' providers off the main thread; a tile that cannot be
 * read stays blank.
 */
package ovh.plrapps.mapcompose.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ovh.plrapps.mapcompose.ui.state.MapState
import kotlin.math.roundToInt

private data class Tile(val layer: Int, val row: Int, val col: Int, val bitmap: ImageBitmap)

@Composable
fun MapUI(
    modifier: Modifier = Modifier,
    state: MapState,
    content: @Composable () -> Unit = {}
) {
    val level = state.level
    val layers = state.layers.toList()
    val tiles by produceState(initialValue = emptyList<Tile>(), level, layers) {
        value = withContext(Dispatchers.IO) {
            val (cols, rows) = state.tileCount(level)
            // This stub reads and decodes every tile of the level, in view or not, for each layer,
            // and holds them all until the level or the layers change, unlike MapCompose, which
            // loads only the tiles that the visible area needs.
            layers.flatMapIndexed { index, provider ->
                (0 until rows).flatMap { row ->
                    (0 until cols).mapNotNull { col ->
                        runCatching {
                            provider.getTileStream(row, col, level)?.use { BitmapFactory.decodeStream(it) }
                        }.getOrNull()?.let { Tile(index, row, col, it.asImageBitmap()) }
                    }
                }
            }
        }
    }

    Box(
        modifier = modifier
            .clipToBounds()
            .onSizeChanged { state.setViewport(it.width, it.height) }
            .pointerInput(state) {
                detectTransformGestures { _, pan, zoom, _ ->
                    if (state.zoomEnabled && zoom != 1f) state.zoomBy(zoom)
                    if (state.scrollEnabled) state.scrollBy(-pan.x, -pan.y)
                }
            }
            .pointerInput(state) {
                detectTapGestures(onDoubleTap = { if (state.zoomEnabled) state.zoomStep() })
            }
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val size = state.tileDisplaySize(level)
            tiles.sortedBy { it.layer }.forEach { tile ->
                drawImage(
                    image = tile.bitmap,
                    dstOffset = IntOffset((tile.col * size - state.scrollX).roundToInt(), (tile.row * size - state.scrollY).roundToInt()),
                    dstSize = IntSize(size.roundToInt(), size.roundToInt()),
                )
            }
        }
        content()
    }
}
