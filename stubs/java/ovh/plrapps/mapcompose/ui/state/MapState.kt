/*
 * Stand-in for MapCompose (ovh.plrapps:mapcompose, not served): the state of a tiled map of
 * fullWidth x fullHeight pixels at its largest level, split in levelCount levels of tileSize
 * tiles, each level half the size of the next. It holds the scale (1 is the largest level at
 * full size; the smallest scale fits the map in the view, which a scale of 0 asks for), the scroll
 * position, the size of the view, the tile layers, whether zooming and scrolling follow gestures,
 * and the listener told of every change.
 */
package ovh.plrapps.mapcompose.ui.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import ovh.plrapps.mapcompose.core.TileStreamProvider
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class MapState(
    val levelCount: Int,
    val fullWidth: Int,
    val fullHeight: Int,
    val tileSize: Int = 256,
    initialValuesBuilder: InitialValues.() -> Unit = {}
) {
    private val initialValues = InitialValues().apply(initialValuesBuilder)

    internal var requestedScale by mutableStateOf(initialValues.scale)
    internal var scrollX by mutableStateOf(0f)
    internal var scrollY by mutableStateOf(0f)
    internal var viewportWidth by mutableStateOf(0)
    internal var viewportHeight by mutableStateOf(0)
    internal val layers = mutableStateListOf<TileStreamProvider>()
    internal var zoomEnabled by mutableStateOf(true)
    internal var scrollEnabled by mutableStateOf(true)
    internal var shouldLoopScale = false
    internal var stateChangeListener: (MapState.() -> Unit)? = null

    /** The scale that fits the whole map in the view. */
    internal val minScale: Float
        get() = if (viewportWidth == 0 || viewportHeight == 0) 0f
        else min(viewportWidth.toFloat() / fullWidth, viewportHeight.toFloat() / fullHeight)

    internal val maxScale = 2f

    internal val scale: Float
        get() = requestedScale.coerceIn(minScale, max(minScale, maxScale))

    /** The level drawn at the current scale: the smallest one whose tiles are not blown up. */
    internal val level: Int
        get() {
            val s = scale
            if (s <= 0f) return 0
            val wanted = levelCount - 1 + ceil(ln(s) / ln(2f)).toInt()
            return wanted.coerceIn(0, levelCount - 1)
        }

    /** The size on screen of one tile of [level] at the current scale. */
    internal fun tileDisplaySize(level: Int): Float = tileSize * scale * 2f.pow(levelCount - 1 - level)

    /** How many tiles [level] has across and down. */
    internal fun tileCount(level: Int): Pair<Int, Int> {
        val factor = 2f.pow(levelCount - 1 - level)
        return ceil(fullWidth / factor / tileSize).toInt() to ceil(fullHeight / factor / tileSize).toInt()
    }

    internal fun setViewport(width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
        clampScroll()
        notifyChange()
    }

    internal fun scrollBy(dx: Float, dy: Float) {
        scrollX += dx
        scrollY += dy
        clampScroll()
        notifyChange()
    }

    internal fun zoomBy(factor: Float) {
        requestedScale = (scale * factor).coerceIn(minScale, max(minScale, maxScale))
        clampScroll()
        notifyChange()
    }

    /** A double tap doubles the scale; past the largest, a looping map goes back to the smallest. */
    internal fun zoomStep() {
        requestedScale = if (scale * 2f > maxScale && shouldLoopScale) minScale else scale * 2f
        clampScroll()
        notifyChange()
    }

    private fun clampScroll() {
        scrollX = scrollX.coerceIn(0f, max(0f, fullWidth * scale - viewportWidth))
        scrollY = scrollY.coerceIn(0f, max(0f, fullHeight * scale - viewportHeight))
    }

    internal fun notifyChange() {
        stateChangeListener?.invoke(this)
    }
}

class InitialValues {
    internal var scale = 1f

    fun scale(scale: Float): InitialValues = apply { this.scale = scale }
}
