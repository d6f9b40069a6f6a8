/*
 * A map view drawn by the app without map tiles (no map rendering service is available): a plain
 * background, then laid images (ground overlays), areas, lines, circles and markers of its PlainMapKit projected around the
 * camera. A tap hits the topmost marker within a finger's width, else is a tap on the map.
 */
package com.calberio.maps.plain

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.Marker
import kotlin.math.hypot

/**
 * Owns its PlainMapKit and passes itself in, so every change to the kit invalidates this view, and
 * onDraw reads the kit's shapes back.
 */
class PlainMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    val map: PlainMapKit = PlainMapKit(this)

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    /**
     * 24 dp in pixels, for example 48 on a density-2 screen. It is both the marker hit radius and
     * the diameter of the default marker dot.
     */
    private val touchSlop = 24 * resources.displayMetrics.density

    /** Screen position of a point for the current camera. */
    fun toScreen(point: LatLng): Pair<Float, Float> {
        // The camera target sits at the centre of the padded area, and each point is offset from
        // it by their difference in world pixels at the camera zoom. Example: a 1080-pixel-wide
        // view with 200 pixels of left padding and none on the right centres the target at x = 200
        // + 880 / 2 = 640.
        val camera = map.cameraPosition
        val (cx, cy) = MercatorProjection.toWorld(camera.target, camera.zoom)
        val (px, py) = MercatorProjection.toWorld(point, camera.zoom)
        val originX = map.paddingLeft + (width - map.paddingLeft - map.paddingRight) / 2.0
        val originY = map.paddingTop + (height - map.paddingTop - map.paddingBottom) / 2.0
        return (originX + px - cx).toFloat() to (originY + py - cy).toFloat()
    }

    /**
     * The exact inverse of toScreen, using the same padded centre.
     */
    private fun fromScreen(x: Float, y: Float): LatLng {
        val camera = map.cameraPosition
        val (cx, cy) = MercatorProjection.toWorld(camera.target, camera.zoom)
        val originX = map.paddingLeft + (width - map.paddingLeft - map.paddingRight) / 2.0
        val originY = map.paddingTop + (height - map.paddingTop - map.paddingBottom) / 2.0
        return MercatorProjection.fromWorld(cx + x - originX, cy + y - originY, camera.zoom)
    }

    /**
     * The draw order sets the stacking: overlays, then polygons, lines, circles and markers, each
     * later kind drawn over the earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(BACKGROUND)
        map.groundOverlays().forEach { overlay ->
            val (left, top) = toScreen(LatLng(overlay.bounds.northeast.latitude, overlay.bounds.southwest.longitude))
            val (right, bottom) = toScreen(LatLng(overlay.bounds.southwest.latitude, overlay.bounds.northeast.longitude))
            canvas.drawBitmap(overlay.image.bitmap, null, RectF(left, top, right, bottom), null)
        }
        map.polygons().forEach { polygon ->
            val path = pathOf(polygon.points, close = true) ?: return@forEach
            fill.color = polygon.fillColor
            canvas.drawPath(path, fill)
            stroke.color = polygon.strokeColor
            canvas.drawPath(path, stroke)
        }
        // The stable sort keeps the added order among lines of equal zIndex.
        map.polylines().sortedBy { it.zIndex }.forEach { line ->
            val path = pathOf(line.points, close = false) ?: return@forEach
            stroke.color = line.color
            stroke.strokeWidth = line.width
            canvas.drawPath(path, stroke)
        }
        map.circles().forEach { circle ->
            val (x, y) = toScreen(circle.center)
            // Ground distance per pixel halves with each zoom step and shrinks with the cosine of
            // latitude. Example: at the equator at zoom 12 it is 156543.03392 / 4096 ≈ 38.2
            // metres, so a 1000-metre radius draws about 26 pixels.
            val metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(circle.center.latitude)) / Math.pow(2.0, map.cameraPosition.zoom.toDouble())
            val radius = (circle.radius / metersPerPixel).toFloat()
            fill.color = circle.fillColor
            canvas.drawCircle(x, y, radius, fill)
            stroke.color = circle.strokeColor
            stroke.strokeWidth = circle.strokeWidth
            canvas.drawCircle(x, y, radius, stroke)
        }
        map.markers().filter { it.isVisible }.sortedBy { it.zIndex }.forEach { marker ->
            val (x, y) = toScreen(marker.position)
            val bitmap = marker.icon?.bitmap
            if (bitmap != null) {
                // save and restore keep one marker's rotation from turning the markers drawn after
                // it.
                canvas.save()
                canvas.rotate(marker.rotation, x, y)
                // Anchors are fractions of the image, so 0.5 and 1 put its bottom centre on the
                // point.
                canvas.drawBitmap(bitmap, x - bitmap.width * marker.anchorU, y - bitmap.height * marker.anchorV, null)
                canvas.restore()
            } else {
                fill.color = MARKER
                canvas.drawCircle(x, y, touchSlop / 2, fill)
            }
        }
    }

    private fun pathOf(points: List<LatLng>, close: Boolean): Path? {
        // Fewer than two points draw nothing, and the shape is skipped.
        if (points.size < 2) return null
        return Path().apply {
            points.forEachIndexed { index, point ->
                val (x, y) = toScreen(point)
                if (index == 0) moveTo(x, y) else lineTo(x, y)
            }
            if (close) close()
        }
    }

    /**
     * Returning true for every event, ACTION_DOWN included, is what brings the later ACTION_UP
     * here. Only the release acts: if the press was held 500 ms or longer it is a long press,
     * otherwise a tap. Movement is not checked.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Lets accessibility services hear the click as a standard View click.
            performClick()
            val point = fromScreen(event.x, event.y)
            if (event.eventTime - event.downTime >= LONG_PRESS_MS) {
                map.onLongPress(point)
            } else {
                map.onTap(point, markerAt(event.x, event.y))
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Checks the highest zIndex first, and among equal zIndex the last added, because the stable
     * sort is reversed. The hit area is a circle around the marker's point, not the image bounds.
     */
    private fun markerAt(x: Float, y: Float): Marker? = map.markers()
        .filter { it.isVisible }
        .sortedBy { it.zIndex }.asReversed()
        .firstOrNull { marker ->
            val (mx, my) = toScreen(marker.position)
            hypot(mx - x, my - y) <= touchSlop
        }

    private companion object {
        val BACKGROUND = Color.rgb(0xEE, 0xEC, 0xE6)
        const val MARKER = Color.RED
        const val LONG_PRESS_MS = 500L
    }
}
