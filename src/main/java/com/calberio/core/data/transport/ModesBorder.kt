/*
 * Maps a transport mode to the look of its icon border: shape, drawables, colors and insets. A
 * mode first goes through borderType, which reads a per-mode style string from resources and
 * parses it with BorderType.fromString. The resulting BorderType then picks the border, outer and
 * inner drawables, the border color and the insets through the extension functions at the top.
 * shouldBeColorTinted and borderTintOverride read per-mode boolean and color resources on their
 * own. Three file-private maps keep each mode's first non-null result for reuse by every later
 * caller.
 */
package com.calberio.core.data.transport

import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.sharedextensions.getSafeString

/**
 * Per-mode memo for borderType, shared by all callers whatever Context they pass and never cleared
 * in this file. Once a mode's style is resolved, later changes to its style resource are not seen.
 * Entries with a null value are not reused by getOrPut, which recomputes them.
 */
private var borderTypeCache = mutableMapOf<Modes, BorderType?>()

/**
 * Only the four shaped types have a separate border drawable. None, any other BorderType value and
 * a null receiver return null, so callers must cope with having no border layer.
 */
fun BorderType?.borderDrawable(): Int? {
    return when (this) {
        BorderType.Circle -> com.calberio.core.R.drawable.ic_mode_outer_circle_border_map
        BorderType.RoundedRectangle -> com.calberio.core.R.drawable.ic_mode_outer_round_rectangle_border_map
        BorderType.BorderHorizontal -> com.calberio.core.R.drawable.ic_mode_outer_border_horizontal_border_map
        BorderType.Pin -> com.calberio.core.R.drawable.ic_mode_poi_outer_background
        else -> null
    }
}

/**
 * Only Pin uses defaultColor, and falls back to the light grey resource without one. Every other
 * type, including a null receiver, gets white and ignores defaultColor. For example, Circle with a
 * defaultColor still returns white.
 */
fun BorderType?.borderColor(context: Context, defaultColor: Int? = null): Int {
    return when (this) {
        BorderType.Pin -> defaultColor ?: context.getColor(com.calberio.design.R.color.poi_border_light_grey)
        else -> context.getColor(com.calberio.design.R.color.white)
    }
}

/**
 * A null receiver and any type without its own branch, such as Pin, take the else path, which acts
 * like Circle: defaultDrawableRes if given, otherwise the circle outline. RoundedRectangle and
 * BorderHorizontal ignore defaultDrawableRes. Only None yields null, meaning no outer layer.
 */
fun BorderType?.outerDrawable(defaultDrawableRes: Int? = null): Int? {
    return when (this) {
        BorderType.Circle ->
            defaultDrawableRes ?: com.calberio.core.R.drawable.ic_mode_outer_circle
        BorderType.RoundedRectangle ->
            com.calberio.core.R.drawable.ic_mode_outer_round_rectangle
        BorderType.BorderHorizontal ->
            com.calberio.core.R.drawable.ic_mode_outer_border_horizontal
        BorderType.None ->
            null
        else ->
            defaultDrawableRes ?: com.calberio.core.R.drawable.ic_mode_outer_circle
    }
}

/**
 * Follows the same fallback rules as outerDrawable for the inner fill, so the two layers stay
 * paired. None returns null from both. A null receiver or Pin returns the circle pair, or each
 * function's own default when one is passed.
 */
fun BorderType?.innerDrawable(defaultDrawableRes: Int? = null): Int? {
    return when (this) {
        BorderType.Circle ->
            defaultDrawableRes ?: com.calberio.core.R.drawable.ic_mode_circle
        BorderType.RoundedRectangle ->
            com.calberio.core.R.drawable.ic_mode_round_rectangle
        BorderType.BorderHorizontal ->
            com.calberio.core.R.drawable.ic_mode_border_horizontal
        BorderType.None ->
            null
        else ->
            defaultDrawableRes ?: com.calberio.core.R.drawable.ic_mode_circle
    }
}

/**
 * Fixed for every type. innerTopInset reuses it for all types except Pin.
 */
fun innerInset(): Int {
    return 4
}

/**
 * Pin gets 3. Every other type and a null receiver get 2.
 */
fun BorderType?.outerInset(): Int {
    return when (this) {
        BorderType.Pin -> 3
        else -> 2
    }
}

/**
 * Same for all types, unlike outerInset, which rises to 3 for Pin.
 */
fun outerTopInset(): Int {
    return 2
}

/**
 * Worked values: Pin gives 3, and Circle, None or null give innerInset(), which is 4. For Pin the
 * inner top inset therefore equals its outer inset of 3, while other types pair 4 with 2.
 */
fun BorderType?.innerTopInset(): Int {
    return when (this) {
        BorderType.Pin -> 3
        else -> innerInset()
    }
}

// Falls back to a circle when the mode is null or its style string is missing
fun Modes?.borderType(context: Context): BorderType {
    // A null mode cannot serve as a cache key here, so it skips the cache and returns Circle from
    // the else branch.
    return if (this != null) {
        // The first call for a mode reads the string resource and parses it. Later calls return
        // the stored value without touching the Context. A null parse result is not stored, so it
        // is retried on the next call, while the elvis after the block returns Circle.
        borderTypeCache.getOrPut(this) {
            BorderType.fromString(
                context.getSafeString(
                    when (this) {
                        Modes.TRAIN_RAPIDTRANSIT ->
                            com.calberio.design.R.string.train_rapidtransit_mode_icon_style

                        Modes.RAPIDTRANSIT ->
                            com.calberio.design.R.string.rapidtransit_mode_icon_style

                        Modes.LOCALTRAIN ->
                            com.calberio.design.R.string.rapidtransit_mode_icon_style

                        Modes.TOD ->
                            com.calberio.design.R.string.tod_mode_icon_style

                        Modes.BUS ->
                            com.calberio.design.R.string.bus_mode_icon_style

                        Modes.TRAIN, Modes.REGIONALRAIL ->
                            com.calberio.design.R.string.train_mode_icon_style

                        Modes.RAILSHUTTLE ->
                            com.calberio.design.R.string.railshuttle_mode_icon_style

                        Modes.CAR ->
                            com.calberio.design.R.string.car_mode_icon_style

                        Modes.CARRENTAL, Modes.CARRENTALCHECKIN, Modes.CARSHARING, Modes.CARSHARINGSTATION ->
                            com.calberio.design.R.string.carsharing_mode_icon_style

                        Modes.PARK ->
                            com.calberio.design.R.string.park_mode_icon_style

                        Modes.PARKANDRIDE ->
                            com.calberio.design.R.string.parkandride_mode_icon_style

                        Modes.METRO ->
                            com.calberio.design.R.string.metro_mode_icon_style

                        Modes.TRAMWAY ->
                            com.calberio.design.R.string.tram_mode_icon_style

                        Modes.FUNICULAR ->
                            com.calberio.design.R.string.funicular_mode_icon_style

                        Modes.SCOOTER, Modes.FREEFLOATINGSCOOTER ->
                            com.calberio.design.R.string.scooter_mode_icon_style

                        Modes.E_BIKE, Modes.BIKE ->
                            com.calberio.design.R.string.bike_mode_icon_style

                        Modes.BIKEPARK, Modes.SECUREBIKEPARK ->
                            com.calberio.design.R.string.secure_bike_park_mode_icon_style

                        Modes.BIKESHARINGSTATION ->
                            com.calberio.design.R.string.bikesharingstation_mode_icon_style

                        Modes.FERRY ->
                            com.calberio.design.R.string.ferry_mode_icon_style

                        Modes.WALK ->
                            com.calberio.design.R.string.walk_mode_icon_style

                        Modes.PBIKE ->
                            com.calberio.design.R.string.pbike_mode_icon_style

                        Modes.RIDESHARING ->
                            com.calberio.design.R.string.ridesharing_mode_icon_style

                        Modes.POINTOFSALE ->
                            com.calberio.design.R.string.point_of_sale_icon_style

                        else ->
                            null
                    },
                ) ?: "circle",
            )
        } ?: BorderType.Circle
    } else {
        BorderType.Circle
    }
}

/**
 * Per-mode memo for shouldBeColorTinted. Values are non-null Booleans, so every result is stored
 * and reused across Resources instances, including the true from a failed lookup.
 */
private var colorTintCache = mutableMapOf<Modes, Boolean>()

/**
 * A null mode returns true without touching the cache. For a non-null mode the resource is read
 * only on its first call.
 */
fun Modes?.shouldBeColorTinted(resources: Resources): Boolean {
    return if (this != null) {
        colorTintCache.getOrPut(this) {
            // Unmapped modes use id 0, whose lookup fails and falls back to tinting
            try {
                // A mapped mode whose boolean resource cannot be read also lands in the catch
                // below. It is then reported as tinted, and that answer stays cached.
                resources.getBoolean(
                    when (this) {
                        Modes.PBIKE ->
                            com.calberio.design.R.bool.pbike_mode_border_tint_color

                        Modes.RIDESHARING ->
                            com.calberio.design.R.bool.ridesharing_mode_border_tint_color

                        Modes.BIKESHARINGSTATION ->
                            com.calberio.design.R.bool.bikesharingstation_mode_border_tint_color

                        Modes.SECUREBIKEPARK, Modes.BIKEPARK ->
                            com.calberio.design.R.bool.secure_bike_park_mode_border_tint_color

                        Modes.BIKE, Modes.E_BIKE ->
                            com.calberio.design.R.bool.bike_mode_border_tint_color

                        Modes.BUS ->
                            com.calberio.design.R.bool.bus_mode_border_tint_color

                        Modes.METRO ->
                            com.calberio.design.R.bool.metro_mode_border_tint_color

                        Modes.RAPIDTRANSIT ->
                            com.calberio.design.R.bool.rapidtransit_mode_border_tint_color

                        // LOCALTRAIN shares RAPIDTRANSIT's flag, matching how borderType gives it
                        // the rapid transit style string.
                        Modes.LOCALTRAIN ->
                            com.calberio.design.R.bool.rapidtransit_mode_border_tint_color

                        Modes.TRAIN_RAPIDTRANSIT ->
                            com.calberio.design.R.bool.train_rapidtransit_mode_border_tint_color

                        Modes.TRAIN, Modes.REGIONALRAIL ->
                            com.calberio.design.R.bool.train_mode_border_tint_color

                        Modes.TRAMWAY ->
                            com.calberio.design.R.bool.tram_mode_border_tint_color

                        Modes.FUNICULAR ->
                            com.calberio.design.R.bool.funicular_mode_border_tint_color

                        Modes.RAILSHUTTLE ->
                            com.calberio.design.R.bool.railshuttle_mode_border_tint_color

                        Modes.CAR ->
                            com.calberio.design.R.bool.car_mode_border_tint_color

                        Modes.TOD ->
                            com.calberio.design.R.bool.tod_mode_border_tint_color

                        Modes.FERRY ->
                            com.calberio.design.R.bool.ferry_mode_border_tint_color

                        Modes.CARRENTAL, Modes.CARRENTALCHECKIN, Modes.CARSHARING, Modes.CARSHARINGSTATION ->
                            com.calberio.design.R.bool.carsharing_mode_border_tint_color

                        Modes.PARK ->
                            com.calberio.design.R.bool.park_mode_border_tint_color

                        Modes.PARKANDRIDE ->
                            com.calberio.design.R.bool.parkandride_mode_border_tint_color

                        Modes.SCOOTER, Modes.FREEFLOATINGSCOOTER ->
                            com.calberio.design.R.bool.scooter_mode_border_tint_color

                        Modes.POINTOFSALE ->
                            com.calberio.design.R.bool.point_of_sale_border_tint_color

                        else ->
                            0
                    },
                )
            } catch (e: Exception) {
                // Catches every Exception from the lookup, not just a missing resource, and treats
                // the mode as tinted.
                true
            }
        }
    } else {
        true
    }
}

/**
 * Per-mode memo of override colors, resolved with the theme of whichever Context asked first.
 * Later calls with another Context or theme reuse that stored color. Modes whose override is null
 * are not stored, so the when is evaluated again on each call.
 */
private var borderColorTintCache = mutableMapOf<Modes, Int?>()

/**
 * Returns null for a null mode or for a mode with no override, so the caller keeps its own border
 * color. A non-null result is an already resolved color int, not a resource id.
 */
fun Modes?.borderTintOverride(context: Context): Int? {
    if (this == null) return null
    val resources = context.resources
    val theme = context.theme
    // Resolves each color resource against the calling Context's theme. Because of the cache, this
    // applies only on the first lookup for each mode.
    val getColor: (Int) -> Int = { id -> ResourcesCompat.getColor(resources, id, theme) }
    return borderColorTintCache.getOrPut(this) {
        when (this) {
            // The override grouping differs from the style and tint lookups above. E_BIKE and
            // BIKEPARK take PBIKE's color rather than BIKE's or SECUREBIKEPARK's. LOCALTRAIN takes
            // TRAIN_RAPIDTRANSIT's color rather than RAPIDTRANSIT's.
            Modes.PBIKE ->
                getColor(com.calberio.design.R.color.pbike_mode_border_color_override)
            Modes.E_BIKE ->
                getColor(com.calberio.design.R.color.pbike_mode_border_color_override)
            Modes.RIDESHARING ->
                getColor(com.calberio.design.R.color.ridesharing_mode_border_color_override)
            Modes.BIKESHARINGSTATION ->
                getColor(com.calberio.design.R.color.bikesharingstation_mode_border_color_override)
            Modes.BIKEPARK ->
                getColor(com.calberio.design.R.color.pbike_mode_border_color_override)

            Modes.SECUREBIKEPARK ->
                getColor(com.calberio.design.R.color.secure_bike_park_mode_border_color_override)

            Modes.BIKE ->
                getColor(com.calberio.design.R.color.bike_mode_border_color_override)
            Modes.METRO ->
                getColor(com.calberio.design.R.color.metro_mode_border_color_override)
            Modes.RAPIDTRANSIT ->
                getColor(com.calberio.design.R.color.rapidtransit_mode_border_color_override)
            Modes.LOCALTRAIN ->
                getColor(com.calberio.design.R.color.train_rapidtransit_mode_border_color_override)
            Modes.TRAIN_RAPIDTRANSIT ->
                getColor(com.calberio.design.R.color.train_rapidtransit_mode_border_color_override)
            Modes.TRAIN, Modes.REGIONALRAIL ->
                getColor(com.calberio.design.R.color.train_mode_border_color_override)
            Modes.RAILSHUTTLE ->
                getColor(com.calberio.design.R.color.railshuttle_mode_border_color_override)
            Modes.CAR ->
                getColor(com.calberio.design.R.color.car_mode_border_tint_color_override)
            Modes.PARK ->
                getColor(com.calberio.design.R.color.park_mode_border_color_override)

            Modes.PARKANDRIDE ->
                getColor(com.calberio.design.R.color.parkandride_mode_border_color_override)

            Modes.CARRENTAL, Modes.CARRENTALCHECKIN, Modes.CARSHARING, Modes.CARSHARINGSTATION ->
                getColor(com.calberio.design.R.color.carsharing_mode_border_color_override)
            Modes.SCOOTER, Modes.FREEFLOATINGSCOOTER ->
                getColor(com.calberio.design.R.color.scooter_mode_border_color_override)
            Modes.POINTOFSALE ->
                getColor(com.calberio.design.R.color.point_of_sale_border_color_override)
            else ->
                null
        }
    }
}
