/*
 * The app's map drawn by the app itself on a PlainMapView, with no map tiles: it keeps every
 * marker, line, area, circle and laid image the screens add (readable back, in the order added), moves the
 * camera at once for both moves and animations, telling the camera listeners as a real map does
 * (move started, move, idle), and asks its view to redraw after each change. The visible region
 * follows the Web Mercator projection of the view's size, less the padding.
 */
package com.calberio.maps.plain

import com.calberio.maps.CameraUpdate
import com.calberio.maps.MapKit
import com.calberio.maps.UiSettings
import com.calberio.maps.model.CameraPosition
import com.calberio.maps.model.Circle
import com.calberio.maps.model.CircleOptions
import com.calberio.maps.model.GroundOverlay
import com.calberio.maps.model.GroundOverlayOptions
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.MapType
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.maps.model.Polygon
import com.calberio.maps.model.PolygonOptions
import com.calberio.maps.model.Polyline
import com.calberio.maps.model.PolylineOptions
import kotlin.math.log2
import kotlin.math.min

/**
 * Keeps all map state in memory. Each change that alters what is shown ends with redraw, which
 * does nothing when no view was given, so the kit also works without a view and then uses a
 * 1024-pixel square as its map size.
 */
class PlainMapKit(private val view: PlainMapView? = null) : MapKit {

    /**
     * Shapes are kept in the order added. The view draws polygons, circles and overlays in this
     * order, so a later one covers an earlier one.
     */
    private val markers = mutableListOf<Marker>()
    private val polylines = mutableListOf<Polyline>()
    private val polygons = mutableListOf<Polygon>()
    private val circles = mutableListOf<Circle>()
    private val groundOverlays = mutableListOf<GroundOverlay>()
    private val uiSettings = UiSettings()

    /**
     * Starts at latitude 0, longitude 0, zoom 12. Every later value goes through setCamera, which
     * clamps the zoom.
     */
    private var camera = CameraPosition(LatLng(0.0, 0.0), DEFAULT_ZOOM)
    /**
     * The zoom range is applied on each camera change, so setting a preference does not re-clamp
     * the current camera until the next move. minZoom must not exceed maxZoom, because coerceIn
     * throws when it does.
     */
    private var minZoom = MIN_ZOOM
    private var maxZoom = MAX_ZOOM
    private var myLocationEnabled = false
    private var buildingsEnabled = true
    private var mapType = MapType.MAP_TYPE_NORMAL

    /**
     * PlainMapView reads the padding so that its projection centres the camera target in the same
     * padded area that the visible region uses.
     */
    internal var paddingLeft = 0
        private set
    internal var paddingTop = 0
        private set
    internal var paddingRight = 0
        private set
    internal var paddingBottom = 0
        private set

    private var onCameraMoveStarted: MapKit.OnCameraMoveStartedListener? = null
    private var onCameraMove: MapKit.OnCameraMoveListener? = null
    private var onCameraIdle: MapKit.OnCameraIdleListener? = null
    private var onMarkerClick: MapKit.OnMarkerClickListener? = null
    private var onMapClick: MapKit.OnMapClickListener? = null
    private var onMapLongClick: MapKit.OnMapLongClickListener? = null
    private var onPolygonClick: MapKit.OnPolygonClickListener? = null

    private fun redraw() {
        view?.invalidate()
    }

    /**
     * A change to a marker only redraws. Removing it drops it from the list before the redraw, so
     * the redraw no longer shows it. A new marker is listed before its first redraw.
     */
    override fun addMarker(options: MarkerOptions): Marker =
        Marker(options, onChanged = { redraw() }, onRemoved = { markers.remove(it); redraw() })
            .also { markers += it; redraw() }

    override fun addPolyline(options: PolylineOptions): Polyline =
        Polyline(options, onChanged = { redraw() }, onRemoved = { polylines.remove(it); redraw() })
            .also { polylines += it; redraw() }

    /**
     * Polygons, circles and overlays get only a removal callback here, so the kit redraws for them
     * on add and remove.
     */
    override fun addPolygon(options: PolygonOptions): Polygon =
        Polygon(options, onRemoved = { polygons.remove(it); redraw() }).also { polygons += it; redraw() }

    override fun addCircle(options: CircleOptions): Circle =
        Circle(options, onRemoved = { circles.remove(it); redraw() }).also { circles += it; redraw() }

    override fun addGroundOverlay(options: GroundOverlayOptions): GroundOverlay =
        GroundOverlay(options, onRemoved = { groundOverlays.remove(it); redraw() }).also { groundOverlays += it; redraw() }

    /**
     * Copies of the lists are iterated because the removal callbacks registered at creation take
     * each shape out of its live list while the loop runs.
     */
    override fun clear() {
        (markers.toList() + polylines.toList() + polygons.toList() + circles.toList() + groundOverlays.toList()).forEach {
            when (it) {
                is Marker -> it.remove()
                is Polyline -> it.remove()
                is Polygon -> it.remove()
                is Circle -> it.remove()
                is GroundOverlay -> it.remove()
            }
        }
    }

    /**
     * Each getter returns a snapshot, so callers can remove shapes while looping over the result.
     */
    override fun markers(): List<Marker> = markers.toList()
    override fun polylines(): List<Polyline> = polylines.toList()
    override fun polygons(): List<Polygon> = polygons.toList()
    override fun circles(): List<Circle> = circles.toList()
    override fun groundOverlays(): List<GroundOverlay> = groundOverlays.toList()

    override fun getCameraPosition(): CameraPosition = camera

    /**
     * Works in world pixels at the current zoom: the padded area is centred on the target and its
     * corners are projected back. World y grows downward, so the bottom edge gives the southwest
     * latitude. Example: a 1024-pixel square with no padding at zoom 12 (a world 1,048,576 pixels
     * wide) spans 1024 / 1048576 * 360 ≈ 0.35 degrees of longitude.
     */
    override fun getVisibleRegion(): LatLngBounds {
        val (width, height) = mapSize()
        val (cx, cy) = MercatorProjection.toWorld(camera.target, camera.zoom)
        val left = cx - (width - paddingLeft - paddingRight) / 2.0
        val top = cy - (height - paddingTop - paddingBottom) / 2.0
        val right = cx + (width - paddingLeft - paddingRight) / 2.0
        val bottom = cy + (height - paddingTop - paddingBottom) / 2.0
        return LatLngBounds(
            MercatorProjection.fromWorld(left, bottom, camera.zoom),
            MercatorProjection.fromWorld(right, top, camera.zoom),
        )
    }

    /**
     * This and both animateCamera overloads apply the move at once with the same reason.
     */
    override fun moveCamera(update: CameraUpdate) = applyCamera(update, MapKit.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)

    override fun animateCamera(update: CameraUpdate) = applyCamera(update, MapKit.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)

    /**
     * The move is immediate, so the callback's onFinish runs right after setCamera has told every
     * listener, before this returns.
     */
    override fun animateCamera(update: CameraUpdate, durationMs: Int, callback: MapKit.CancelableCallback?) {
        applyCamera(update, MapKit.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        callback?.onFinish()
    }

    /**
     * A move made by the user's fingers on the view; listeners hear it with REASON_GESTURE.
     */
    internal fun moveByGesture(position: CameraPosition) {
        setCamera(position, MapKit.OnCameraMoveStartedListener.REASON_GESTURE)
    }

    /**
     * Turns each update into a full position relative to the current camera. ToLatLng keeps the
     * current zoom and bearing where it gives none. ToBounds centres the bounds, fits the zoom and
     * resets bearing and tilt to 0.
     */
    private fun applyCamera(update: CameraUpdate, reason: Int) {
        val next = when (update) {
            is CameraUpdate.ToPosition -> update.position
            is CameraUpdate.ToLatLng -> camera.copy(
                target = update.latLng,
                zoom = update.zoom ?: camera.zoom,
                bearing = update.bearing ?: camera.bearing,
            )
            is CameraUpdate.ZoomTo -> camera.copy(zoom = update.zoom)
            is CameraUpdate.ToBounds -> camera.copy(target = update.bounds.center, zoom = zoomToFit(update.bounds, update.padding), bearing = 0f, tilt = 0f)
        }
        setCamera(next, reason)
    }

    /**
     * Every camera change passes through here. The zoom is clamped, then the listeners hear
     * started, move and idle synchronously in that order, with the redraw request between move and
     * idle. Example: a requested zoom of 25 is stored as 21.
     */
    private fun setCamera(position: CameraPosition, reason: Int) {
        camera = position.copy(zoom = position.zoom.coerceIn(minZoom, maxZoom))
        onCameraMoveStarted?.onCameraMoveStarted(reason)
        onCameraMove?.onCameraMove()
        redraw()
        onCameraIdle?.onCameraIdle()
    }

    /**
     * Finds the zoom at which the bounds fill the padded area, less padding on each side. Spans
     * are measured at zoom 0 (a world 256 pixels wide), and each zoom step doubles them, so the
     * fit is log2(usable / span). The smaller result of the two axes wins so that both fit.
     * Example: bounds 90 degrees wide give spanX 64 pixels, and with 1024 usable pixels that is
     * log2(16) = 4.
     */
    private fun zoomToFit(bounds: LatLngBounds, padding: Int): Float {
        val (width, height) = mapSize()
        val (x1, y1) = MercatorProjection.toWorld(bounds.southwest, 0f)
        val (x2, y2) = MercatorProjection.toWorld(bounds.northeast, 0f)
        // Bounds of a single point would divide by zero. The tiny floor gives a huge zoom that the
        // final clamp brings down to maxZoom. The y span is taken as y1 - y2 because the north
        // edge has the smaller world y.
        val spanX = (x2 - x1).coerceAtLeast(1e-9)
        val spanY = (y1 - y2).coerceAtLeast(1e-9)
        // Padding larger than the view would leave zero pixels or fewer, so the floor of 1 pixel
        // keeps log2 defined.
        val usableW = (width - paddingLeft - paddingRight - 2 * padding).coerceAtLeast(1)
        val usableH = (height - paddingTop - paddingBottom - 2 * padding).coerceAtLeast(1)
        return min(log2(usableW / spanX), log2(usableH / spanY)).toFloat().coerceIn(minZoom, maxZoom)
    }

    private fun mapSize(): Pair<Int, Int> {
        // A missing view, or one not yet laid out (width or height 0), falls back to 1024 pixels.
        val w = view?.width?.takeIf { it > 0 } ?: DEFAULT_SIZE
        val h = view?.height?.takeIf { it > 0 } ?: DEFAULT_SIZE
        return w to h
    }

    /**
     * Padding changes only the projection and the visible region, not the camera, so no camera
     * listener hears it.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
        redraw()
    }

    override fun isMyLocationEnabled(): Boolean = myLocationEnabled
    override fun setMyLocationEnabled(enabled: Boolean) { myLocationEnabled = enabled; redraw() }
    override fun getBuildingsEnabled(): Boolean = buildingsEnabled
    override fun setBuildingsEnabled(enabled: Boolean) { buildingsEnabled = enabled; redraw() }
    override fun getMapType(): MapType = mapType
    override fun setMapType(type: MapType) { mapType = type; redraw() }
    /**
     * Only stored; the next camera change applies it.
     */
    override fun setMinZoomPreference(zoom: Float) { minZoom = zoom }
    override fun setMaxZoomPreference(zoom: Float) { maxZoom = zoom }
    override fun getUiSettings(): UiSettings = uiSettings

    override fun setOnCameraMoveStartedListener(listener: MapKit.OnCameraMoveStartedListener?) { onCameraMoveStarted = listener }
    override fun setOnCameraMoveListener(listener: MapKit.OnCameraMoveListener?) { onCameraMove = listener }
    override fun setOnCameraIdleListener(listener: MapKit.OnCameraIdleListener?) { onCameraIdle = listener }
    override fun setOnMarkerClickListener(listener: MapKit.OnMarkerClickListener?) { onMarkerClick = listener }
    override fun setOnMapClickListener(listener: MapKit.OnMapClickListener?) { onMapClick = listener }
    override fun setOnMapLongClickListener(listener: MapKit.OnMapLongClickListener?) { onMapLongClick = listener }
    override fun setOnPolygonClickListener(listener: MapKit.OnPolygonClickListener?) { onPolygonClick = listener }

    /**
     * A tap on the view: the topmost visible marker under it gets it first; when no marker takes
     * it, the map click listener hears the tapped point.
     */
    internal fun onTap(point: LatLng, hit: Marker?) {
        if (hit != null) {
            val handled = onMarkerClick?.onMarkerClick(hit) ?: false
            // When no listener consumes the tap, the camera centres on the marker. Either way, a
            // marker tap goes no further to the polygon or map listeners.
            if (!handled) applyCamera(CameraUpdate.ToLatLng(hit.position), MapKit.OnCameraMoveStartedListener.REASON_API_ANIMATION)
            return
        }
        // The last-added polygon is drawn on top, so it wins. A tap inside a polygon never reaches
        // the map listener, even when no polygon listener is set.
        val area = polygons.lastOrNull { contains(it.points, point) }
        if (area != null) onPolygonClick?.onPolygonClick(area) else onMapClick?.onMapClick(point)
    }

    /** A press held on the map. */
    internal fun onLongPress(point: LatLng) {
        onMapLongClick?.onMapLongClick(point)
    }

    /** Ray casting on latitude/longitude, enough for the small areas the app draws. */
    private fun contains(outline: List<LatLng>, point: LatLng): Boolean {
        // Counts how often a ray from the point toward increasing longitude crosses the outline,
        // and an odd count means inside. j trails i, so the first edge joins the last vertex to
        // the first and closes the ring. An empty outline gives false. Example: for a square with
        // corners at 0 and 1 and the point (0.5, 0.5), only the sides at longitude 0 and 1
        // straddle latitude 0.5. Only the side at 1 lies east of the point, so there is one
        // crossing and the result is true.
        var inside = false
        var j = outline.lastIndex
        for (i in outline.indices) {
            val a = outline[i]
            val b = outline[j]
            // The first test holds only when the edge's ends lie on opposite sides of the point's
            // latitude, which also keeps the divisor b.latitude - a.latitude non-zero.
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
                point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude
            ) inside = !inside
            j = i
        }
        return inside
    }

    /**
     * The zoom range of 2 to 21 bounds every camera, and 1024 is the map size used when no
     * laid-out view exists.
     */
    private companion object {
        const val DEFAULT_ZOOM = 12f
        const val MIN_ZOOM = 2f
        const val MAX_ZOOM = 21f
        const val DEFAULT_SIZE = 1024
    }
}
