/*
 * Defines what a map view model delegates. It turns brands, modes, URLs, drawables and points of
 * interest into marker BitmapDescriptors, scales markers with an animation, moves the camera and
 * holds shared map state. The map arrives through onMapReady, and whenMapIsReady hands a possibly
 * null MapKit to a suspend block and returns whatever that block returns. Camera calls come in two
 * forms: suspend ones that take no map, and plain ones that take a MapKit the caller already has.
 * The brand and URL icon lookups both return a descriptor and accept an onBitmapRetrieved callback
 * that receives a string key with a descriptor.
 */
package com.calberio.core.util.map

import android.view.animation.BaseInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.maps.MapKit
import com.calberio.maps.model.BitmapDescriptor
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

/**
 * Every member is abstract, so an implementation must supply all of them. Defaults written here,
 * such as duration = 150 or a LinearInterpolator, are what callers get through this type, because
 * Kotlin forbids overrides from redeclaring default values.
 */
interface IMapKitViewModelDelegate {

    /**
     * Provides logic to animate marker item which contains operator logo (bike with bubble)
     *
     * @param brand The brand to use on the logo in the bubble
     * @param brandInPinIcon Boolean that indicates if the [brand] logo will be display inside the the pin or not
     * @param fromToValues The from and to pair of values to use on the scale animation
     * @param duration time of animation in MS
     * @param interpolator linear as default. bounce is also supported
     **/
    fun animateMarkerItemSize(
        brand: AppNetwork.Operator,
        brandInPinIcon: Boolean = true,
        counter: Int? = null,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int = 150,
        interpolator: BaseInterpolator = LinearInterpolator()
    )

    /**
     * Provides logic to animate marker item which contains simple icons
     * @param iconRes The icon res
     * @param colorRes The color res
     * @param fromToValues The from and to pair of values to use on the scale animation
     * @param duration time of animation in MS
     * @param interpolator linear as default. bounce is also supported
     **/
    fun animateMarkerItemSize(
        iconSize: Int,
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int = 150,
        interpolator: BaseInterpolator = LinearInterpolator()
    )

    /**
     * Provides logic to animate marker item which contains simple icons
     * @param url The URL of the image to retrieve
     * @param fromToValues The from and to pair of values to use on the scale animation
     * @param duration time of animation in MS
     * @param interpolator linear as default. bounce is also supported
     **/
    fun animateMarkerItemSize(
        url: String,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int = 150,
        interpolator: BaseInterpolator = LinearInterpolator()
    )

    /**
     * Provides logic to animate marker item which contains simple icon ot toast bubble with text
     * @param poi The poi subcategory to get the Icon
     * @param name The name of the poi
     * @param fromToValues The from and to pair of values to use on the scale animation
     * @param duration time of animation in MS
     * @param interpolator linear as default. bounce is also supported
     **/
    fun animateMarkerItemSize(
        poi: PointOfInterestSubCategory,
        name: String?,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int = 150,
        interpolator: BaseInterpolator = LinearInterpolator()
    )

    /**
     * Provides logic to animate marker item which contains mode logo
     *
     * @param mode The mode to use on the logo in the bubble
     * @param iconSize The size for marker icon
     * @param fromToValues The from and to pair of values to use on the scale animation
     * @param duration time of animation in MS
     * @param interpolator linear as default. bounce is also supported
     **/
    fun animateMarkerItemSize(
        mode: Modes,
        iconSize: Int,
        marker: Marker,
        fromToValues: Pair<Float, Float>,
        duration: Int = 150,
        interpolator: BaseInterpolator = LinearInterpolator()
    )

    /**
     * Provides logic to get BitmapDescriptor with operator logo (bike with bubble) from cache or creates a new BitmapDescriptor
     *
     * @param brand The brand to use on the logo in the bubble
     * @param brandInPinIcon Boolean that indicates if the [brand] logo will be display inside the the pin or not
     * @param iconSize The size for marker icon, null if default size is desired
     * @param onBitmapRetrieved The function to run when the Bitmap has been retrieved
    **/
    fun getBitmapDescriptor(
        brand: AppNetwork.Operator,
        brandInPinIcon: Boolean = true,
        iconSize: Int? = null,
        onBitmapRetrieved: (iconKey: String, iconBitmap: BitmapDescriptor) -> Unit
    ): BitmapDescriptor


    /**
     * Provides logic to get BitmapDescriptor from cache or creates a new BitmapDescriptor
     *
     * @param url The URL of the image to retrieve
     * @param iconSize The size for marker icon, null if default size is desired
     * @param onBitmapRetrieved The function to run when the Bitmap has been retrieved
    **/
    fun getBitmapDescriptor(
        url: String,
        iconSize: Int? = null,
        onBitmapRetrieved: (imageUrl: String, iconBitmap: BitmapDescriptor) -> Unit
    ): BitmapDescriptor

    /**
     * Provides logic to get BitmapDescriptor from cache or creates a new BitmapDescriptor
     *
     * @param mode The mode to use on the logo in the bubble
     * @param iconSize The size for marker icon, null if default size is desired
    **/
    fun getBitmapDescriptor(
        mode: Modes,
        iconSize: Int? = null
    ): BitmapDescriptor

    /**
     * Provides logic to get BitmapDescriptor from cache or creates a new BitmapDescriptor
     *
     * @param iconSize The size for marker icon, null if default size is desired
     * @param iconRes The drawable resource for the icon
     * @param colorRes The color resource for the icon tint
    **/
    fun getBitmapDescriptor(
        iconSize: Int? = null,
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int
    ): BitmapDescriptor

    /**
     * Provides logic to get BitmapDescriptor without any bitmap cache
     *
     * @param iconSize The size for marker icon, null if default size is desired
     * @param iconRes The drawable resource for the icon
     * @param colorRes The color resource for the icon tint, null if no tint is desired
    **/
    fun getBitmapDescriptorNoBitmapCache(
        iconSize: Int? = null,
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int? = null
    ): BitmapDescriptor

    /**
     * Provides logic to get BitmapDescriptor from cache or creates a new BitmapDescriptor from borderless pin icon
     *
     * @param iconSize The size for marker icon, null if default size is desired
     * @param iconRes The drawable resource for the marker icon
     * @param colorRes The color resource for the icon tint, null if no tint is desired
    **/
    fun getBorderlessBitmapDescriptor(
        iconSize: Int? = null,
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int? = null
    ): BitmapDescriptor

    /**
     * Provides logic to get BitmapDescriptor from url or from cache when bitmap already exists
     *
     * @param poi The poi subcategory to get the Icon
     * @param iconSize The size for marker icon, null if default size is desired
     * @param name The name of the poi
    **/
    fun getBitmapDescriptor(
        poi: PointOfInterestSubCategory,
        iconSize: Int? = null,
        name: String? = null
    ): BitmapDescriptor

    /**
     * Provides logic to add CounterBadge View To Marker
     *
     * @param brand Randomly chosen Operator to avoid bitmap duplicates
     * @param counter The number to display  in the badge
     * @param iconSize The size for marker icon
     * @param marker The Marker for the badge to be added to
     *
     **/
    fun addCounterBadgeToMarker(
        brand: AppNetwork.Operator,
        counter: Int,
        iconSize: Int,
        marker: Marker
    )

    //region current zoom level
    var savedZoomLevel: Float?
    var savedPosition: LatLng
    /**
     * Takes no parameters and returns nothing, so any effect falls on state the implementation
     * holds, such as the nullable savedZoomLevel or the non-null savedPosition.
     */
    fun resetCurrentZoomLevel()

    //endregion

    // region map lifecycle

    fun onMapReady(map: MapKit)

    /**
     * Pairs with onMapReady as the map lifecycle, but nothing in the interface requires onMapReady
     * to have run first.
     */
    fun onCleared()
    //endregion


    //region region these can be called from any context of coroutine

    suspend fun <R> whenMapIsReady(block: suspend (MapKit?) -> R): R

    /**
     * Returns a nullable Marker, so callers must check the result before animating it or adding a
     * badge to it.
     */
    suspend fun addMarker(markerOption: MarkerOptions): Marker?
    suspend fun moveMapTo(latLng: LatLng, zoom: Float? = null)
    /**
     * Unlike the LatLng overloads, the bounds overloads take no zoom and give padding no default,
     * so every call passes an explicit padding.
     */
    suspend fun moveMapTo(latLngBounds: LatLngBounds, padding: Int)
    /**
     * zoom defaults to null, so callers can omit it; the single-point move and animate calls share
     * this shape.
     */
    suspend fun animateMapTo(latLng: LatLng, zoom: Float? = null)
    suspend fun animateMapTo(latLngBounds: LatLngBounds, padding: Int)
    /**
     * Arguments run left, top, right, bottom, the same order as the map-taking form below.
     */
    suspend fun setMapPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int)
    /**
     * The only overload with bearing and tilt, and all four camera values are required. It has no
     * map-taking counterpart, so it is reachable only through the suspend path.
     */
    suspend fun animateMapTo(latLng: LatLng, zoom: Float, bearing: Float, tilt: Float)

    //endregion

    //region these methods take the map instance directly

    fun moveMapTo(map: MapKit, latLng: LatLng, zoom: Float? = null)
    /**
     * Takes a non-null MapKit, so a map obtained inside a whenMapIsReady block, which receives
     * MapKit?, must be null-checked before it is passed here.
     */
    fun moveMapTo(map: MapKit, latLngBounds: LatLngBounds, padding: Int)
    /**
     * As with moveMapTo, omitting zoom passes null to the implementation.
     */
    fun animateMapTo(map: MapKit, latLng: LatLng, zoom: Float? = null)
    fun animateMapTo(map: MapKit, latLngBounds: LatLngBounds, padding: Int)
    fun setMapPadding(map: MapKit, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int)

    /**
     * A member extension: it can be called on a MapKit only where an IMapKitViewModelDelegate is
     * the dispatch receiver, such as inside an implementation.
     */
    fun MapKit.setOptions()
    /**
     * The annotation only raises a compiler warning at use sites; the value stays readable and,
     * being nullable, needs a null check on every read.
     */
    @Deprecated("Do not get map instance from this. Use whenMapIsReady once to get it.")
    val doNotUseThisMap: MapKit?

    val locationClient: FusedLocationClient

    /**
     * Mutable through the interface, so any holder of the delegate can set it; nothing here ties
     * it to locationClient.
     */
    var hasLocation: Boolean

    /**
     * As a set, it keeps one entry when a key is added twice. Exposed as MutableSet, it lets
     * callers add or remove keys directly.
     */
    val operatorIconsStack : MutableSet<String>

    /**
     * Has the same set behaviour as operatorIconsStack but is a separate set, so a key added to
     * one is not seen in the other.
     */
    val customIconsStack : MutableSet<String>

    /**
     * A plain mutable flag; the interface sets no rule on who writes or clears it, so a read
     * returns whatever any holder wrote last.
     */
    var mapMovedByApi : Boolean

    // sometimes we might need to store a map variable for later use or to decide about a state
    //it is important to mention that these are just background values and cannot be subscribed on UI. Use view model states and vars for such
    var polyline : MutableList<Polyline>
    /**
     * Declared var, so the whole list can be replaced; callers also add to it and clear it in place.
     */
    var polygons : MutableList<Polygon>
    /**
     * Unlike polyline and polygons this is a val, so callers cannot reassign it through the
     * interface; they add to it and clear it in place.
     */
    val circles : MutableList<Circle>
}
