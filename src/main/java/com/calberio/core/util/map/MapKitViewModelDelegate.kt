/*
 * The map part of the map view models (home, around me, real-time line, network plans), which
 * take it by delegation. It holds the map once onMapReady gave it, moves the camera for them and
 * draws the marker icons: operator logos (loaded from their URL, the pin in the operator's colour
 * standing in until the logo arrives), remote pictograms, mode and point-of-interest markers,
 * icon-and-colour markers, counter badges, and the grow/shrink animation of a selected marker.
 * Drawn icons are kept in one cache shared by every map of the app, keyed by what they show and
 * their size. onCleared lets go of the map and stops the pending image loads.
 */
package com.calberio.core.util.map

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.animation.BaseInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.calberio.core.R
import com.calberio.core.data.transport.BorderType
import com.calberio.core.data.transport.getDrawableMap
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.log.Timber
import com.calberio.maps.CameraUpdateFactory
import com.calberio.maps.MapKit
import com.calberio.maps.model.BitmapDescriptor
import com.calberio.maps.model.BitmapDescriptorFactory
import com.calberio.maps.model.CameraPosition
import com.calberio.maps.model.Circle
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.maps.model.Marker
import com.calberio.maps.model.MarkerOptions
import com.calberio.maps.model.Polygon
import com.calberio.maps.model.Polyline
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.PointOfInterestSubCategory
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.sharedextensions.toBitmap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MapKitViewModelDelegate(
    private val context: Context,
    override val locationClient: FusedLocationClient,
    private val dispatchers: CoroutinesDispatcherProvider,
) : IMapKitViewModelDelegate {

    companion object {
        /** Marker icons already drawn, by key; one cache for every map of the app. */
        val mapIconsBitmaps: MutableMap<String, BitmapDescriptor> = ConcurrentHashMap()

        /** Images loaded from their URL (operator logos, mode pictograms), by URL. */
        private val remoteImages: MutableMap<String, Bitmap> = ConcurrentHashMap()
    }

    /** Runs the image loads; cancelled with the view model. */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.main)

    private var map: MapKit? = null

    /** Completed with the map by onMapReady, with null by onCleared. */
    private var mapReady = CompletableDeferred<MapKit?>()

    private val defaultIconSize: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.map_marker_default_size)

    //region marker icons

    override fun getBitmapDescriptor(
        brand: AppNetwork.Operator,
        brandInPinIcon: Boolean,
        iconSize: Int?,
        onBitmapRetrieved: (iconKey: String, iconBitmap: BitmapDescriptor) -> Unit
    ): BitmapDescriptor {
        val size = iconSize ?: defaultIconSize
        val key = "brand:${brand.id}:$brandInPinIcon:$size"
        mapIconsBitmaps[key]?.let { return it }
        val url = brand.iconUrl ?: brand.logoUrl
        val logo = url?.let { remoteImages[it] }
        if (url == null || logo != null) {
            return brandDrawable(brand, brandInPinIcon, logo).toDescriptor(size).also { mapIconsBitmaps[key] = it }
        }
        // The logo is not loaded yet: the pin in the operator's colour stands for it, and every
        // caller waiting meanwhile gets the finished icon once (one load per key at a time).
        operatorIconCallbacks.getOrPut(key) { mutableListOf() }.add(onBitmapRetrieved)
        if (operatorIconsStack.add(key)) {
            loadRemoteImage(url, onDone = { operatorIconsStack.remove(key); operatorIconCallbacks.remove(key) }) { bitmap ->
                val descriptor = brandDrawable(brand, brandInPinIcon, bitmap).toDescriptor(size)
                mapIconsBitmaps[key] = descriptor
                operatorIconCallbacks.remove(key)?.forEach { it(brand.id, descriptor) }
            }
        }
        return brandDrawable(brand, brandInPinIcon, null).toDescriptor(size)
    }

    override fun getBitmapDescriptor(
        url: String,
        iconSize: Int?,
        onBitmapRetrieved: (imageUrl: String, iconBitmap: BitmapDescriptor) -> Unit
    ): BitmapDescriptor {
        val size = iconSize ?: defaultIconSize
        val key = "url:$url:$size"
        mapIconsBitmaps[key]?.let { return it }
        remoteImages[url]?.let { bitmap ->
            return BitmapDrawable(context.resources, bitmap).toDescriptor(size).also { mapIconsBitmaps[key] = it }
        }
        if (customIconsStack.add(key)) {
            loadRemoteImage(url, onDone = { customIconsStack.remove(key) }) { bitmap ->
                val descriptor = BitmapDrawable(context.resources, bitmap).toDescriptor(size)
                mapIconsBitmaps[key] = descriptor
                onBitmapRetrieved(url, descriptor)
            }
        }
        return placeholderDrawable().toDescriptor(size)
    }

    override fun getBitmapDescriptor(mode: Modes, iconSize: Int?): BitmapDescriptor {
        val size = iconSize ?: defaultIconSize
        val key = "mode:${mode.name}:$size"
        return mapIconsBitmaps.getOrPut(key) { modeDrawable(mode).toDescriptor(size) }
    }

    override fun getBitmapDescriptor(iconSize: Int?, @DrawableRes iconRes: Int, @ColorRes colorRes: Int): BitmapDescriptor {
        val size = iconSize ?: defaultIconSize
        val key = "res:$iconRes:$colorRes:$size"
        return mapIconsBitmaps.getOrPut(key) { resDrawable(iconRes, colorRes, border = true).toDescriptor(size) }
    }

    override fun getBitmapDescriptorNoBitmapCache(iconSize: Int?, @DrawableRes iconRes: Int, @ColorRes colorRes: Int?): BitmapDescriptor =
        resDrawable(iconRes, colorRes, border = true).toDescriptor(iconSize ?: defaultIconSize)

    override fun getBorderlessBitmapDescriptor(iconSize: Int?, @DrawableRes iconRes: Int, @ColorRes colorRes: Int?): BitmapDescriptor {
        val size = iconSize ?: defaultIconSize
        val key = "borderless:$iconRes:$colorRes:$size"
        return mapIconsBitmaps.getOrPut(key) { resDrawable(iconRes, colorRes, border = false).toDescriptor(size) }
    }

    override fun getBitmapDescriptor(poi: PointOfInterestSubCategory, iconSize: Int?, name: String?): BitmapDescriptor {
        val size = iconSize ?: defaultIconSize
        val key = "poi:${poi.name}:$size:${name.orEmpty()}"
        return mapIconsBitmaps.getOrPut(key) { poiBitmap(poi, size, name).toDescriptor() }
    }

    override fun addCounterBadgeToMarker(brand: AppNetwork.Operator, counter: Int, iconSize: Int, marker: Marker) {
        val key = "badge:${brand.id}:$counter:$iconSize"
        mapIconsBitmaps[key]?.let { marker.setIcon(it); return }
        val icon = getBitmapDescriptor(brand, true, iconSize) { _, logo ->
            // The logo arrived: the badge is drawn again on it
            if (!marker.isRemoved) marker.setIcon(withBadge(logo.bitmap, counter).toDescriptor().also { mapIconsBitmaps[key] = it })
        }
        marker.setIcon(withBadge(icon.bitmap, counter).toDescriptor())
    }

    //endregion

    //region marker animations

    override fun animateMarkerItemSize(
        brand: AppNetwork.Operator,
        brandInPinIcon: Boolean,
        counter: Int?,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int,
        interpolator: BaseInterpolator
    ) {
        val logo = (brand.iconUrl ?: brand.logoUrl)?.let { remoteImages[it] }
        val drawable = brandDrawable(brand, brandInPinIcon, logo)
        animateMarker(marker, iconSize, fromToValues, duration, interpolator) { size ->
            val bitmap = drawable.toBitmap(size, size)
            if (counter != null) withBadge(bitmap, counter) else bitmap
        }
    }

    override fun animateMarkerItemSize(
        iconSize: Int,
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int,
        interpolator: BaseInterpolator
    ) {
        val drawable = resDrawable(iconRes, colorRes, border = true)
        animateMarker(marker, iconSize, fromToValues, duration, interpolator) { size -> drawable.toBitmap(size, size) }
    }

    override fun animateMarkerItemSize(
        url: String,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int,
        interpolator: BaseInterpolator
    ) {
        val drawable = remoteImages[url]?.let { BitmapDrawable(context.resources, it) } ?: placeholderDrawable()
        animateMarker(marker, iconSize, fromToValues, duration, interpolator) { size -> drawable.toBitmap(size, size) }
    }

    override fun animateMarkerItemSize(
        poi: PointOfInterestSubCategory,
        name: String?,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int,
        interpolator: BaseInterpolator
    ) {
        animateMarker(marker, iconSize, fromToValues, duration, interpolator) { size -> poiBitmap(poi, size, name) }
    }

    override fun animateMarkerItemSize(
        mode: Modes,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int,
        interpolator: BaseInterpolator
    ) {
        val drawable = modeDrawable(mode)
        animateMarker(marker, iconSize, fromToValues, duration, interpolator) { size -> drawable.toBitmap(size, size) }
    }

    /**
     * Scales the icon from iconSize × first to iconSize × second, drawing it again at each frame;
     * a marker removed meanwhile is left alone.
     */
    private fun animateMarker(
        marker: Marker,
        iconSize: Int,
        fromToValues: Pair<Float, Float>,
        duration: Int,
        interpolator: BaseInterpolator,
        draw: (size: Int) -> Bitmap
    ) {
        ValueAnimator.ofFloat(fromToValues.first, fromToValues.second).apply {
            this.duration = duration.toLong()
            this.interpolator = interpolator
            addUpdateListener { animator ->
                if (!marker.isRemoved) {
                    val size = (iconSize * animator.animatedValue as Float).toInt().coerceAtLeast(1)
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(draw(size)))
                }
            }
            start()
        }
    }

    //endregion

    //region saved camera

    override var savedZoomLevel: Float? = null

    private var position: LatLng? = null

    /** Where the map was left; before any save, the user's last position, else the network's. */
    override var savedPosition: LatLng
        get() = position ?: locationClient.getFastLastOrNetworkPosition()
        set(value) {
            position = value
        }

    override fun resetCurrentZoomLevel() {
        savedZoomLevel = null
        position = null
    }

    //endregion

    //region map lifecycle

    override fun onMapReady(map: MapKit) {
        this.map = map
        map.setOptions()
        // A new map (the screen was built again) replaces the one given before
        if (!mapReady.complete(map)) mapReady = CompletableDeferred(map)
    }

    override fun onCleared() {
        scope.cancel()
        map = null
        mapReady.complete(null)
        mapReady = CompletableDeferred<MapKit?>().apply { complete(null) }
        operatorIconsStack.clear()
        customIconsStack.clear()
        polyline = mutableListOf()
        polygons = mutableListOf()
        circles.clear()
    }

    //endregion

    //region camera, from any coroutine

    override suspend fun <R> whenMapIsReady(block: suspend (MapKit?) -> R): R = block(mapReady.await())

    override suspend fun addMarker(markerOption: MarkerOptions): Marker? = whenMapIsReady { it?.addMarker(markerOption) }

    override suspend fun moveMapTo(latLng: LatLng, zoom: Float?) {
        whenMapIsReady { it?.let { map -> moveMapTo(map, latLng, zoom) } }
    }

    override suspend fun moveMapTo(latLngBounds: LatLngBounds, padding: Int) {
        whenMapIsReady { it?.let { map -> moveMapTo(map, latLngBounds, padding) } }
    }

    override suspend fun animateMapTo(latLng: LatLng, zoom: Float?) {
        whenMapIsReady { it?.let { map -> animateMapTo(map, latLng, zoom) } }
    }

    override suspend fun animateMapTo(latLngBounds: LatLngBounds, padding: Int) {
        whenMapIsReady { it?.let { map -> animateMapTo(map, latLngBounds, padding) } }
    }

    override suspend fun setMapPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        whenMapIsReady { it?.let { map -> setMapPadding(map, paddingLeft, paddingTop, paddingRight, paddingBottom) } }
    }

    override suspend fun animateMapTo(latLng: LatLng, zoom: Float, bearing: Float, tilt: Float) {
        whenMapIsReady {
            it?.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, zoom, tilt, bearing)))
        }
    }

    //endregion

    //region camera, with the map in hand

    override fun moveMapTo(map: MapKit, latLng: LatLng, zoom: Float?) {
        map.moveCamera(if (zoom != null) CameraUpdateFactory.newLatLngZoom(latLng, zoom) else CameraUpdateFactory.newLatLng(latLng))
    }

    override fun moveMapTo(map: MapKit, latLngBounds: LatLngBounds, padding: Int) {
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding))
    }

    override fun animateMapTo(map: MapKit, latLng: LatLng, zoom: Float?) {
        map.animateCamera(if (zoom != null) CameraUpdateFactory.newLatLngZoom(latLng, zoom) else CameraUpdateFactory.newLatLng(latLng))
    }

    override fun animateMapTo(map: MapKit, latLngBounds: LatLngBounds, padding: Int) {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding))
    }

    override fun setMapPadding(map: MapKit, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * The app draws its own position and zoom buttons: the map's are off. The blue dot shows
     * only when the user gave the location permission.
     */
    override fun MapKit.setOptions() {
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isCompassEnabled = true
        uiSettings.isTiltGesturesEnabled = false
        isMyLocationEnabled = hasLocation && locationClient.checkLocationPermission()
    }

    //endregion

    //region shared state

    @Deprecated("Do not get map instance from this. Use whenMapIsReady once to get it.")
    override val doNotUseThisMap: MapKit?
        get() = map

    override var hasLocation: Boolean = locationClient.checkLocationPermission()
        set(value) {
            field = value
            map?.isMyLocationEnabled = value && locationClient.checkLocationPermission()
        }

    override val operatorIconsStack: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The callers waiting for an operator icon being loaded, by icon key. */
    private val operatorIconCallbacks: MutableMap<String, MutableList<(String, BitmapDescriptor) -> Unit>> = ConcurrentHashMap()

    override val customIconsStack: MutableSet<String> = ConcurrentHashMap.newKeySet()

    override var mapMovedByApi: Boolean = false

    override var polyline: MutableList<Polyline> = mutableListOf()

    override var polygons: MutableList<Polygon> = mutableListOf()

    override val circles: MutableList<Circle> = mutableListOf()

    //endregion

    //region drawing

    /**
     * Loads the image at url once (a failure is logged; onDone runs in both cases), keeps it for
     * every later icon of the same URL, and hands it to onLoaded.
     */
    private fun loadRemoteImage(url: String, onDone: () -> Unit, onLoaded: (Bitmap) -> Unit) {
        scope.launch {
            try {
                val request = ImageRequest.Builder(context).data(url).allowHardware(false).build()
                val result = Coil.imageLoader(context).execute(request)
                val bitmap = (result as? SuccessResult)?.drawable?.toBitmap()
                if (bitmap != null) {
                    remoteImages[url] = bitmap
                    onLoaded(bitmap)
                } else {
                    Timber.d("Map icon not loaded: $url")
                }
            } finally {
                onDone()
            }
        }
    }

    @ColorInt
    private fun brandColor(brand: AppNetwork.Operator): Int =
        brand.primaryColor?.let { color -> runCatching { Color.parseColor(if (color.startsWith("#")) color else "#$color") }.getOrNull() }
            ?: context.getCompatColor(R.color.map_marker_default)

    /**
     * In the pin: the operator's coloured pin with the logo (white inset) on top; outside the
     * pin: the logo alone. Without a logo, the bare pin in the operator's colour.
     */
    private fun brandDrawable(brand: AppNetwork.Operator, brandInPinIcon: Boolean, logo: Bitmap?): Drawable {
        val logoDrawable = logo?.let { BitmapDrawable(context.resources, it) }
        if (!brandInPinIcon && logoDrawable != null) return logoDrawable
        val pin = tinted(R.drawable.ic_mode_poi_outer_background, brandColor(brand))
        val inner = tinted(R.drawable.ic_mode_poi_inner_background, Color.WHITE)
        val layers = listOfNotNull(pin, inner.takeIf { logoDrawable != null }, logoDrawable)
        return LayerDrawable(layers.toTypedArray()).apply {
            if (logoDrawable != null) {
                val inset = context.resources.getDimensionPixelSize(R.dimen.map_marker_logo_inset)
                setLayerInset(layers.size - 1, inset, inset, inset, inset)
            }
        }
    }

    private fun modeDrawable(mode: Modes): Drawable = mode.getDrawableMap(context) ?: placeholderDrawable()

    private fun resDrawable(@DrawableRes iconRes: Int, @ColorRes colorRes: Int?, border: Boolean): Drawable =
        getDrawableMap(
            context = context,
            iconRes = iconRes,
            colorInt = colorRes?.let { context.getCompatColor(it) } ?: Color.BLACK,
            borderType = if (border) null else BorderType.None,
            applyColorToModeBorder = colorRes != null,
        ) ?: placeholderDrawable()

    /** The point-of-interest icon, with its name in a bubble on its right when one is given. */
    private fun poiBitmap(poi: PointOfInterestSubCategory, size: Int, name: String?): Bitmap {
        val icon = poi.getDrawableMap(context).toBitmap(size, size)
        if (name.isNullOrBlank()) return icon
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getCompatColor(R.color.black)
            textSize = size * 0.4f
        }
        val padding = size / 4f
        val textWidth = paint.measureText(name)
        val bitmap = Bitmap.createBitmap((size + padding * 3 + textWidth).toInt(), size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(icon, 0f, 0f, null)
        val bubble = RectF(size + padding / 2, size * 0.2f, bitmap.width.toFloat(), size * 0.8f)
        canvas.drawRoundRect(bubble, padding, padding, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
        canvas.drawText(name, bubble.left + padding, bubble.centerY() - (paint.descent() + paint.ascent()) / 2, paint)
        return bitmap
    }

    /** The icon with a round badge holding counter at its top right corner (99+ above 99). */
    private fun withBadge(icon: Bitmap, counter: Int): Bitmap {
        val bitmap = icon.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        val radius = bitmap.width / 4f
        val cx = bitmap.width - radius
        canvas.drawCircle(cx, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getCompatColor(R.color.map_marker_badge) })
        val text = if (counter > 99) "99+" else counter.toString()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = radius * (if (text.length > 2) 0.8f else 1.1f)
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(text, cx, radius - (paint.descent() + paint.ascent()) / 2, paint)
        return bitmap
    }

    private fun placeholderDrawable(): Drawable = tinted(R.drawable.ic_mode_circle, context.getCompatColor(R.color.map_marker_default))

    private fun tinted(@DrawableRes res: Int, @ColorInt color: Int): Drawable =
        requireNotNull(context.getCompatDrawable(res)).mutate().also { DrawableCompat.setTint(it, color) }

    private fun Drawable.toDescriptor(size: Int): BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(toBitmap(size, size))

    private fun Bitmap.toDescriptor(): BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(this)

    //endregion
}
