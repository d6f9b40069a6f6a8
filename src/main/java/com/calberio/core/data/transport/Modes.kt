/*
 * Turns transport modes into display resources. It maps each mode to a colour, a timeline colour
 * and a name resource id through when-tables, and to an icon id through assetMap, then builds map
 * markers as layered drawables. The mode-based entry points look up the icon and colour, call the
 * border helpers on the mode, and pass everything to getDrawableMap or getDrawableCircle. Those
 * stack a border, a background and the tinted icon into one LayerDrawable. getDrawableCircle can
 * also add bearing arrows and keeps each result in a file-wide cache keyed by every rendering
 * input, while modeFromDrawable runs assetMap backwards so callers that only hold an icon can
 * recover a mode.
 */
package com.calberio.core.data.transport

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat

import com.calberio.core.R
import com.calberio.design.R as DesignR
import com.calberio.log.Timber
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.sharedextensions.capitalized
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatDrawable

/**
 * Process-wide cache used only by getDrawableCircle and never cleared in this file. Callers that
 * pass equal keys get back the same LayerDrawable instance, so a change one caller makes to it is
 * seen by every other holder. A stored null still counts as a miss, because the lookup falls
 * through on null.
 */
private val drawableCache = mutableMapOf<DrawableCall, LayerDrawable?>()

/**
 * Wraps the mode's colour in a single-state ColorStateList. A null receiver or an unmapped mode
 * falls back to black, after getColorRes has logged a warning.
 */
fun Modes?.getColor(context: Context) = ColorStateList.valueOf(context.getCompatColor(getColorRes() ?: DesignR.color.black))

@SuppressLint("WrongResources")
fun Modes?.getColorRes() = when (this) {
    Modes.BUS -> DesignR.color.mode_bus
    Modes.COACH -> DesignR.color.mode_coach
    Modes.METRO -> DesignR.color.mode_metro
    Modes.FERRY -> DesignR.color.mode_ferry
    Modes.FUNICULAR -> DesignR.color.mode_funicular
    Modes.TRAMWAY -> DesignR.color.mode_tramway
    Modes.RAPIDTRANSIT -> DesignR.color.mode_rer
    Modes.TRAIN, Modes.REGIONALRAIL, Modes.LOCALTRAIN -> DesignR.color.mode_train
    Modes.RAILSHUTTLE -> DesignR.color.mode_railshuttle
    Modes.BIKE, Modes.E_BIKE -> DesignR.color.mode_bikesharing
    Modes.PBIKE -> DesignR.color.mode_bike
    Modes.BIKESHARINGSTATION -> DesignR.color.mode_bikesharingstation
    Modes.CAR -> DesignR.color.mode_car
    Modes.PARK, Modes.CARSTREETPARK, Modes.RSP -> DesignR.color.mode_park
    Modes.PARKANDRIDE -> DesignR.color.mode_parkandride
    Modes.BIKEPARK -> DesignR.color.mode_bike_park
    Modes.SECUREBIKEPARK -> DesignR.color.mode_secure_bike_park
    Modes.PRIVATETAXI -> DesignR.color.mode_taxi
    Modes.WALK -> DesignR.color.mode_walk
    Modes.FLIGHT, Modes.AIRPORT -> DesignR.color.mode_flight
    Modes.RIDESHARING,
    Modes.RIDESHARINGCHECKIN,
    Modes.RIDESHARINGCHECKOUT,
    Modes.RIDESHARINGAD, -> DesignR.color.mode_ridesharing

    Modes.TRAIN_RAPIDTRANSIT -> DesignR.color.mode_train_rapidtransit
    Modes.AERIALLIFT -> DesignR.color.mode_aeriallift
    Modes.TOD -> DesignR.color.mode_tod
    Modes.SCOOTER,
    Modes.FREEFLOATINGSCOOTER -> DesignR.color.mode_scooter

    Modes.KICKSCOOTER,
    Modes.FREEFLOATINGKICKSCOOTER -> DesignR.color.mode_kickscooter

    Modes.VTC -> DesignR.color.mode_vtc
    Modes.CARRENTAL,
    Modes.CARRENTALCHECKIN,
    Modes.CARSHARINGSTATION,
    Modes.CARSHARING,
    Modes.FREEFLOATINGCAR -> DesignR.color.mode_carsharingstation
    Modes.RIDESHARINGSTATION -> DesignR.color.mode_ridesharingstation
    Modes.WAITING -> DesignR.color.mode_waiting
    Modes.VIASTEP -> DesignR.color.mode_viastep
    Modes.POINTOFSALE -> DesignR.color.poi_point_of_sale
    else -> {
        Timber.w(Exception("Mode: $this not found"))
        null
    }
}

/**
 * Same lookup, but the given resource replaces a miss. The miss is still logged.
 */
fun Modes?.getColorRes(defaultColor: Int) = getColorRes() ?: defaultColor

/**
 * Only a subset of modes has a dedicated timeline colour. BIKE takes the plain bike timeline
 * colour rather than the bike-sharing one, and WALK is black. Every other mode, null included,
 * falls through to getColorRes, so it gets the regular mode colour or null with a logged warning.
 */
fun Modes?.getRoadmapTimeLineColorRes() = when (this) {
    Modes.BUS -> DesignR.color.mode_bus_timeline
    Modes.COACH -> DesignR.color.mode_coach_timeline
    Modes.METRO -> DesignR.color.mode_metro_timeline
    Modes.FERRY -> DesignR.color.mode_ferry_timeline
    Modes.FUNICULAR -> DesignR.color.mode_funicular_timeline
    Modes.TRAMWAY -> DesignR.color.mode_tramway_timeline
    Modes.RAPIDTRANSIT -> DesignR.color.mode_rer_timeline
    Modes.TRAIN, Modes.REGIONALRAIL, Modes.LOCALTRAIN -> DesignR.color.mode_train_timeline
    Modes.RAILSHUTTLE -> DesignR.color.mode_railshuttle_timeline
    Modes.BIKE -> DesignR.color.mode_bike_timeline
    Modes.PBIKE -> DesignR.color.mode_bike_timeline
    Modes.BIKESHARINGSTATION -> DesignR.color.mode_bikesharingstation_timeline
    Modes.CAR -> DesignR.color.mode_car_timeline
    Modes.WALK -> DesignR.color.black
    Modes.RIDESHARING -> DesignR.color.mode_ridesharing_timeline
    Modes.TRAIN_RAPIDTRANSIT -> DesignR.color.mode_train_rapidtransit_timeline
    Modes.AERIALLIFT -> DesignR.color.mode_aeriallift_timeline
    Modes.TOD -> DesignR.color.mode_tod_timeline
    else -> {
        getColorRes()
    }
}

/**
 * Returns a string resource id rather than text. Several modes share one label, for example
 * LOCALTRAIN, REGIONALRAIL and TRAIN all give mode_train. A null receiver or an unlisted mode such
 * as AIRPORT logs a warning and returns null.
 */
fun Modes?.getModeName(): Int? {
    val modeNameRes = when (this) {
        Modes.BUS -> R.string.mode_bus
        Modes.COACH -> R.string.mode_coach
        Modes.METRO -> R.string.mode_metro
        Modes.FERRY -> R.string.mode_ferry
        Modes.FUNICULAR -> R.string.mode_funicular
        Modes.TRAMWAY -> R.string.mode_tramway
        Modes.RAPIDTRANSIT -> R.string.mode_rer
        Modes.LOCALTRAIN,
        Modes.REGIONALRAIL,
        Modes.TRAIN -> R.string.mode_train
        Modes.RAILSHUTTLE -> R.string.mode_rail_shuttle
        Modes.SHUTTLE -> R.string.mode_shuttle
        Modes.BIKE -> R.string.mode_bike_sharing
        Modes.PBIKE -> R.string.mode_bike
        Modes.E_BIKE -> R.string.mode_ebike
        Modes.BIKESHARINGSTATION -> R.string.mode_bike_sharing_station
        Modes.CAR -> R.string.mode_car
        Modes.CARSTREETPARK,
        Modes.PARK -> R.string.mode_park
        Modes.PARKANDRIDE -> R.string.parkandride
        Modes.BIKEPARK -> R.string.mode_bike_park
        Modes.SECUREBIKEPARK -> R.string.secure_bike_park
        Modes.PRIVATETAXI -> R.string.mode_taxi
        Modes.WALK -> R.string.mode_walk
        Modes.FLIGHT -> R.string.mode_flight
        Modes.RIDESHARING -> R.string.mode_ride_sharing
        Modes.TRAIN_RAPIDTRANSIT -> R.string.mode_train_rapid_transit
        Modes.AERIALLIFT -> R.string.mode_aeriallift
        Modes.TOD -> R.string.mode_tod
        Modes.FREEFLOATINGKICKSCOOTER,
        Modes.KICKSCOOTER -> R.string.mode_kickscooter

        Modes.VTC -> R.string.mode_vtc
        Modes.FREEFLOATINGSCOOTER,
        Modes.SCOOTER -> R.string.mode_scooter

        Modes.CARSHARING,
        Modes.FREEFLOATINGCAR ->
            R.string.mode_carsharing

        Modes.CARSHARINGSTATION,
        Modes.CARRENTAL,
        Modes.CARRENTALCHECKIN -> {
            R.string.mode_car_sharing_station
        }
        Modes.RSP -> R.string.mode_ridesharingpark
        Modes.RIDESHARINGCHECKIN,
        Modes.RIDESHARINGSTATION,
        Modes.RIDESHARINGCHECKOUT,
        Modes.RIDESHARINGAD -> R.string.mode_ridesharingstation
        Modes.CARCHECKIN -> R.string.mode_carrental_checkin
        else -> {
            Timber.w(Exception("Mode: $this not found"))
            null
        }
    }
    return modeNameRes
}

/**
 * Never returns null. If there is no name resource, or resolving it throws (the exception is
 * logged), the result is the mode's toString(). A null receiver therefore yields the text "null",
 * and AIRPORT yields its enum name.
 */
fun Modes?.getCapitalizedModeName(resources: Resources): String =
    try {
        getModeName()?.let { resources.getString(it).capitalized() }
    } catch (e: Exception) {
        Timber.w(e)
        null
    } ?: this.toString()

/**
 * Compares the enum constant's name against a string-array resource, so array entries must match
 * the constant spelling exactly and are case-sensitive. A mode that is not in the array returns
 * true.
 */
fun Modes.shouldShowModeNameInSearchResults(
    context: Context
): Boolean = (context.resources.getStringArray(R.array.journey_results_hide_transport_mode_name)
    .contains(name)
    .not())

/**
 * True only when the mode is absent from both the multimodal array and the general hide array
 * checked by shouldShowModeNameInSearchResults.
 */
fun Modes.shouldShowModeNameInSearchResultsIfMultimodal(
    context: Context
): Boolean = (context.resources.getStringArray(R.array.journey_results_hide_multimodal_transport_mode_name)
    .contains(name)
    .not()) &&
    this.shouldShowModeNameInSearchResults(context)

/**
 * Covers only the vehicle kinds that have a free-floating label. Unlike the lookups above, every
 * other mode returns null without logging.
 */
fun Modes.getFreeFloatingTypeNameRes() = when (this) {
    Modes.BIKE, Modes.CYCLEHIRE -> R.string.mode_freefloating_type_bike
    Modes.E_BIKE -> R.string.mode_freefloating_type_ebike
    Modes.CAR, Modes.CARSHARING -> R.string.mode_freefloating_type_car
    Modes.SCOOTER, Modes.FREEFLOATINGSCOOTER -> R.string.mode_freefloating_type_scooter
    Modes.KICKSCOOTER, Modes.FREEFLOATINGKICKSCOOTER -> R.string.mode_freefloating_type_kickscooter
    else -> null
}

/**
 * Looks the mode up in assetMap. A null receiver or a mode missing from the map, for example
 * CYCLEHIRE, logs a warning and gives null.
 */
private fun Modes?.getDrawableInternal(): Int? = assetMap[this] ?: run {
    Timber.w(Exception("Mode: $this not found"))
    null
}

/**
 * Public entry to the icon lookup. Everything that builds a marker from a mode starts here, so a
 * null here means no marker is built.
 */
fun Modes?.getDrawable(): Int? = getDrawableInternal()

/**
 * Returns null when the mode has no icon. Otherwise it pairs the icon with the mode colour (black
 * if the mode has none) and with the mode's border type, tint flag and border override, then
 * builds the layered marker.
 */
fun Modes?.getDrawableMap(context: Context): LayerDrawable? =
    getDrawable()?.let { drawable ->
        getDrawableMap(
            context = context,
            iconRes = drawable,
            colorInt = context.getCompatColor(this.getColorRes(DesignR.color.black)),
            borderType = this.borderType(context),
            applyColorToModeBorder = shouldBeColorTinted(context.resources),
            borderColorOverride = borderTintOverride(context),
        )
    }

/**
 * For callers that only know an icon. The mode is recovered through reversedAssetMap, and for an
 * icon not in assetMap it is null, so the border helpers are called on a null receiver. An icon
 * shared by several modes takes the settings of the last mode listed for it.
 */
fun getDrawableMap(
    context: Context,
    @DrawableRes
    icon: Int,
    @ColorInt
    colorInt: Int,
): LayerDrawable? {
    // When several modes share this icon, the mode comes from the reverse map, so an ic_mode_train
    // icon is styled as LOCALTRAIN.
    val mode = modeFromDrawable(icon)
    return getDrawableMap(
        context = context,
        iconRes = icon,
        colorInt = colorInt,
        borderType = mode.borderType(context),
        applyColorToModeBorder = mode.shouldBeColorTinted(context.resources),
        borderColorOverride = mode.borderTintOverride(context),
    )
}

/**
 * Returns null only when the icon resource cannot be loaded. The result is built fresh on every
 * call and is never placed in drawableCache.
 */
fun getDrawableMap(
    context: Context,
    @DrawableRes
    iconRes: Int,
    @ColorInt
    colorInt: Int,
    borderType: BorderType? = null,
    applyColorToModeBorder: Boolean = true,
    @ColorInt
    borderColorOverride: Int? = null
): LayerDrawable? = context.getCompatDrawable(iconRes)?.let {
    getCustomDrawableMap(
        context = context,
        drawable = it,
        colorInt = colorInt,
        borderType = borderType,
        applyColorToModeBorder = applyColorToModeBorder,
        borderColorOverride = borderColorOverride
    )
}

/**
 * Stacks up to four layers, from the bottom up: an optional double border, an outer background, a
 * white inner background and the icon. The icon is tinted with colorInt only when
 * applyColorToModeBorder is set; otherwise it keeps its own colours.
 */
@Suppress("LongParameterList")
private fun getCustomDrawableMap(
    context: Context,
    drawable: Drawable,
    colorInt: Int,
    borderType: BorderType? = null,
    applyColorToModeBorder: Boolean = true,
    @ColorInt
    borderColorOverride: Int? = null
): LayerDrawable {
    if (applyColorToModeBorder) {
        DrawableCompat.setTintList(drawable.mutate(), ColorStateList.valueOf(colorInt))
    }

    // When the custom-shape flag is true, null replaces the default background resource, so the
    // border type alone decides which outer shape is used. The same rule applies to the inner
    // background below.
    val outerBackground = borderType.outerDrawable(
        defaultDrawableRes = R.drawable.ic_mode_poi_outer_background.takeUnless { context.resources.getBoolean(R.bool.map_poi_mode_marker_custom_shape) }
    )
    val innerBackground = borderType.innerDrawable(
        defaultDrawableRes = R.drawable.ic_mode_poi_inner_background.takeUnless { context.resources.getBoolean(R.bool.map_poi_mode_marker_custom_shape) }
    )

    // The border layer is tinted from borderColor, which receives the override, so it can differ
    // from both the icon colour and the outer background colour.
    val shapeBorder = context.getCompatDrawable(borderType.borderDrawable())?.mutate()?.apply {
        DrawableCompat.setTintList(
            this,
            ColorStateList.valueOf(borderType.borderColor(context, borderColorOverride))
        )
    }

    // The outer background keeps its resource colour unless tinting is on or an override exists.
    // The override wins over colorInt, so with override red and colorInt blue the background is
    // red.
    val outerBackgroundDrawable = context.getCompatDrawable(outerBackground)?.mutate()?.apply {
        if (applyColorToModeBorder || borderColorOverride != null) {
            DrawableCompat.setTintList(
                this,
                ColorStateList.valueOf(borderColorOverride ?: colorInt)
            )
        }
    }
    val innerBackgroundDrawable = context.getCompatDrawable(innerBackground)?.apply {
        DrawableCompat.setTintList(this, ColorStateList.valueOf(Color.WHITE))
    }

    // Layer order is fixed from the bottom up. The border appears only with the double-border
    // flag, and both backgrounds are dropped for BorderType.None. mapNotNull also removes any
    // resource that failed to load, which shifts the indices that follow.
    val mapDrawableItems = listOf(
        shapeBorder.takeIf { context.resources.getBoolean(R.bool.map_mode_icons_with_double_border) },
        outerBackgroundDrawable.takeUnless { borderType == BorderType.None },
        innerBackgroundDrawable.takeUnless { borderType == BorderType.None },
        drawable,
    ).mapNotNull { it }

    // LayerDrawable draws index 0 first, so the icon, added last, is painted on top.
    val layerDrawable = LayerDrawable(mapDrawableItems.toTypedArray())

    // With all four layers present, index 1 is the outer background and index 2 is the inner
    // background. dp2px converts the dp-based insets from outerInset, outerTopInset, innerInset
    // and innerTopInset into pixels, and the inset helpers vary with the border type.
    if (context.resources.getBoolean(R.bool.map_mode_icons_with_double_border) && mapDrawableItems.size > 1) {
        layerDrawable.setLayerInset(
            1,
            context.dp2px(borderType.outerInset()),
            context.dp2px(outerTopInset()),
            context.dp2px(borderType.outerInset()),
            context.dp2px(borderType.outerInset()),
        )
        layerDrawable.setLayerInset(
            2,
            context.dp2px(innerInset()),
            context.dp2px(borderType.innerTopInset()),
            context.dp2px(innerInset()),
            context.dp2px(innerInset())
        )
    }
    return layerDrawable
}

/**
 * Clé du cache des icones chargées, pour les réutiliser à l'identique si on en a besoin
 */
private data class DrawableCall(
    val icon: Int,
    @ColorInt
    val color: Int,
    val bearAngle: Int?,
    val borderType: BorderType?,
    @ColorInt
    val colorOverride: Int?,
    val applyColorToModeBorder: Boolean,
    val reverseColors: Boolean,
    val iconInsets: Int
)

/**
 * Returns null when the mode has no icon. Otherwise it builds a circle marker from the mode colour
 * (black if the mode has none) and the mode's border settings. Only the border fields of
 * DrawableParameters are set, so the bearing angle, colour reversal and insets keep their
 * defaults.
 */
fun Modes?.getDrawableCircle(
    context: Context,
    forceRefresh: Boolean = false
): LayerDrawable? =
    getDrawable()?.let { drawable ->
        getDrawableCircle(
            context = context,
            iconRes = drawable,
            colorInt = context.getCompatColor(this.getColorRes(DesignR.color.black)),
            parameters = DrawableParameters(
                borderType = this.borderType(context),
                applyColorToModeAndBorder = shouldBeColorTinted(context.resources),
                borderColorOverride = borderTintOverride(context)
            ),
            forceRefresh = forceRefresh
        )
    }

/**
 * Copies every rendering input into the cache key, and equal keys share one cached drawable. A new
 * DrawableParameters field that changes the output must be added to DrawableCall and copied here.
 * Otherwise two different renderings would collide in the cache.
 */
private fun DrawableParameters.toDrawableCall(@DrawableRes icon: Int, @ColorInt colorInt: Int) =
    DrawableCall(
        icon = icon,
        color = colorInt,
        bearAngle = bearAngle,
        borderType = borderType,
        colorOverride = borderColorOverride,
        applyColorToModeBorder = applyColorToModeAndBorder,
        reverseColors = reverseColors,
        iconInsets = iconInsets,
    )

/**
 * Récupère les icones avec bordure
 *
 * @param context [Context]
 * @param iconRes l'id de l'icone avec fond transparent
 * @param colorInt la couleur à utiliser
 * @param parameters paramètres de rendu de la bordure
 * @param forceRefresh si la valeur est à true alors les icones sont chargées à nouveau sans passer par le cache. A utiliser que si nécessaire
 * @return [LayerDrawable]
 */
@JvmOverloads
fun getDrawableCircle(
    context: Context,
    @DrawableRes iconRes: Int,
    @ColorInt colorInt: Int,
    parameters: DrawableParameters = DrawableParameters(),
    forceRefresh: Boolean = false
): LayerDrawable? {
    // Builds a fresh marker, or returns null if the icon resource cannot be loaded.
    fun fetchDrawable(): LayerDrawable? {
        return context.getCompatDrawable(iconRes)?.let {
            getCustomDrawableCircle(
                context = context,
                drawable = it,
                colorInt = colorInt,
                parameters = parameters
            )
        }
    }

    // With forceRefresh set, the cache is neither read nor written, so a later normal call can
    // still return an older cached instance. On a miss, the built drawable is stored under the
    // key, and that includes a null result.
    return when (forceRefresh) {
        true -> fetchDrawable()
        false -> parameters.toDrawableCall(icon = iconRes, colorInt = colorInt).run {
            drawableCache[this]
                ?: fetchDrawable().also { drawable ->
                    drawableCache[this] = drawable
                }
        }
    }
}

/**
 * Builds the circle marker. The bottom layer is a border shape tinted with the mode colour or the
 * override, then a shape tinted with shapeColor, then the icon. When a bearing angle is given, two
 * rotated arrow layers are added on top.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod", "CognitiveComplexMethod")
private fun getCustomDrawableCircle(
    context: Context,
    drawable: Drawable,
    @ColorInt
    colorInt: Int,
    parameters: DrawableParameters
): LayerDrawable {
    // on inverse les couleurs si nécessaire
    val drawableColor = if (parameters.reverseColors) {
        // With reverseColors the icon turns white and the shape takes the mode colour. Otherwise
        // the icon takes the mode colour on the shape that comes from
        // mode_foreground_drawable_color.
        Color.WHITE
    } else {
        colorInt
    }
    val shapeColor = if (parameters.reverseColors) {
        colorInt
    } else {
        context.getColor(DesignR.color.mode_foreground_drawable_color)
    }

    // mutate() gives this drawable its own state before tinting. Without it, the tint would reach
    // other drawables loaded from the same resource.
    if (parameters.applyColorToModeAndBorder) {
        drawable.mutate()
        DrawableCompat.setTint(
            drawable,
            drawableColor
        )
    }

    // The outer drawable becomes the border layer (shapeBorder) and the inner drawable becomes the
    // coloured shape (outerBackgroundDrawable). The variable names here do not follow the layer
    // order.
    val outerBackground = parameters.borderType.outerDrawable()
    val innerBackground = parameters.borderType.innerDrawable()

    val shapeBorder = context.getCompatDrawable(outerBackground)?.mutate()?.apply {
        // The border keeps its resource colour unless tinting is on or an override is given, and
        // the override takes priority over colorInt.
        if (parameters.applyColorToModeAndBorder || parameters.borderColorOverride != null) {
            DrawableCompat.setTint(
                this,
                parameters.borderColorOverride ?: colorInt
            )
        }
    }

    val outerBackgroundDrawable = context.getCompatDrawable(innerBackground)?.mutate()?.apply {
        DrawableCompat.setTint(this, shapeColor)
    }

    val layerDrawable: LayerDrawable
    val bearAngle = parameters.bearAngle

    // Arrows are drawn only for a non-negative bearing. A null or negative bearAngle takes the
    // inset-only branch below.
    if (bearAngle != null && bearAngle >= 0) {
        // The inner arrow is tinted with the raw mode colour, not drawableColor, so it keeps the
        // mode colour even when reverseColors is set. The outer arrow is always white.
        val innerDirectionArrowRotateDrawable: RotateDrawable? = context.getCompatDrawable(R.drawable.ic_mode_direction_inner_arrow)?.mutate()?.let {
            DrawableCompat.setTint(it, colorInt)
            RotateDrawable().apply {
                this.drawable = it
            }
        }

        val outerDirectionArrowRotateDrawable: RotateDrawable? = context.getCompatDrawable(R.drawable.ic_mode_direction_outer_arrow)?.let {
            DrawableCompat.setTint(it, Color.WHITE)
            RotateDrawable().apply {
                this.drawable = it
            }
        }

        // fromDegrees and toDegrees are equal, so the rotation equals the bearing at any level.
        // For example, a bearAngle of 90 draws both arrows turned 90 degrees.
        listOf(
            outerDirectionArrowRotateDrawable,
            innerDirectionArrowRotateDrawable
        ).forEach {
            it?.fromDegrees = bearAngle.toFloat()
            it?.toDegrees = bearAngle.toFloat()
            it?.setLevel(1)
        }

        // A full stack has five layers: border, shape, icon, outer arrow and inner arrow. With
        // BorderType.None it shrinks to three, and the icon becomes index 0.
        layerDrawable = LayerDrawable(
            arrayListOf(
                shapeBorder.takeUnless { parameters.borderType == BorderType.None },
                outerBackgroundDrawable.takeUnless { parameters.borderType == BorderType.None },
                drawable,
                outerDirectionArrowRotateDrawable,
                innerDirectionArrowRotateDrawable
            ).mapNotNull { it }.toTypedArray()
        )

        // Shrinks layer 0 by 34 pixels on each side, while the arrow layers keep the full bounds
        // and so extend beyond it. Layer 0 is the border when borders exist, but the icon with
        // BorderType.None.
        layerDrawable.setLayerInset(
            0,
            MODE_ARROW_INSET,
            MODE_ARROW_INSET,
            MODE_ARROW_INSET,
            MODE_ARROW_INSET
        )

        // Layers 1 and 2 get the same inset only when all five layers exist. In any smaller stack
        // those indices could point at an arrow layer.
        if (layerDrawable.numberOfLayers == 5) {
            layerDrawable.run {
                setLayerInset(
                    1,
                    MODE_ARROW_INSET,
                    MODE_ARROW_INSET,
                    MODE_ARROW_INSET,
                    MODE_ARROW_INSET
                )

                setLayerInset(
                    2,
                    MODE_ARROW_INSET,
                    MODE_ARROW_INSET,
                    MODE_ARROW_INSET,
                    MODE_ARROW_INSET
                )
            }
        }
    } else {
        layerDrawable = LayerDrawable(
            arrayListOf(
                shapeBorder.takeUnless { parameters.borderType == BorderType.None },
                outerBackgroundDrawable.takeUnless { parameters.borderType == BorderType.None },
                drawable,
            ).mapNotNull { it }.toTypedArray()
        )

        // sans bordure l'icone est la seule couche, sinon elle est la troisième
        val index = if (layerDrawable.numberOfLayers == 1)
            0
        else 2

        // iconInsets goes straight to setLayerInset, so it is in pixels. Only the icon layer is
        // inset in this branch, so the border and shape fill the bounds.
        layerDrawable.setLayerInset(
            index,
            parameters.iconInsets,
            parameters.iconInsets,
            parameters.iconInsets,
            parameters.iconInsets
        )
    }

    return layerDrawable
}

/**
 * A leaner marker for live vehicles, with no border and no background. The icon keeps its resource
 * colours, nothing is cached, and a new LayerDrawable is always returned.
 */
@JvmOverloads
fun getLiveMapDrawable(
    context: Context,
    @DrawableRes iconRes: Int,
    parameters: DrawableParameters = DrawableParameters()
): LayerDrawable {
    val drawable = context.getCompatDrawable(iconRes)

    val layerDrawable: LayerDrawable
    val bearAngle = parameters.bearAngle

    if (bearAngle != null && bearAngle >= 0) {
        // This inner arrow is not tinted and keeps its resource colour. The outer arrow below is
        // tinted white.
        val innerDirectionArrow: Drawable? =
            context.getCompatDrawable(R.drawable.ic_mode_direction_inner_arrow)?.let {
                RotateDrawable().apply {
                    this.drawable = it
                }
            }

        val outerDirectionArrow: Drawable? =
            context.getCompatDrawable(R.drawable.ic_mode_direction_outer_arrow)?.let {
                DrawableCompat.setTint(it, Color.WHITE)
                RotateDrawable().apply {
                    this.drawable = it
                }
            }

        // The arrows are typed Drawable, so a safe cast is needed to set the angles. As in the
        // circle marker, equal start and end angles pin the rotation to the bearing.
        listOf(
            outerDirectionArrow,
            innerDirectionArrow
        ).forEach {
            (it as? RotateDrawable)?.fromDegrees = bearAngle.toFloat()
            (it as? RotateDrawable)?.toDegrees = bearAngle.toFloat()
            it?.setLevel(1)
        }

        // A missing icon is dropped by mapNotNull, and index 0 then refers to the outer arrow.
        layerDrawable = LayerDrawable(
            arrayListOf(
                drawable,
                outerDirectionArrow,
                innerDirectionArrow
            ).mapNotNull { it }.toTypedArray()
        )

        // Only the icon is inset, by 34 pixels on each side, which leaves room around it for the
        // unshrunk arrows.
        layerDrawable.setLayerInset(
            0,
            MODE_ARROW_INSET,
            MODE_ARROW_INSET,
            MODE_ARROW_INSET,
            MODE_ARROW_INSET
        )
    } else {
        layerDrawable = LayerDrawable(
            arrayListOf(
                drawable
            ).mapNotNull { it }.toTypedArray()
        )

        // Without a bearing, the icon is the only layer and is inset by iconInsets pixels on every
        // side.
        layerDrawable.setLayerInset(
            0,
            parameters.iconInsets,
            parameters.iconInsets,
            parameters.iconInsets,
            parameters.iconInsets
        )
    }

    return layerDrawable
}

/**
 * Reverse lookup through reversedAssetMap. It returns null for icons that are not in assetMap. A
 * shared icon resolves to the last mode listed for it, so ic_mode_bikesharing gives BIKE rather
 * than E_BIKE.
 */
fun modeFromDrawable(@DrawableRes icon: Int): Modes? {
    return reversedAssetMap[icon]
}

/**
 * Raw pixels, passed to setLayerInset without dp conversion, so its on-screen size depends on the
 * screen density.
 */
private const val MODE_ARROW_INSET = 34

/**
 * Icon per mode. A mode missing from this map has no marker through getDrawable. Entry order
 * matters, because reversedAssetMap keeps the last mode for any icon that is repeated here.
 */
private val assetMap = mapOf(
    Modes.WALK to R.drawable.ic_mode_walk,
    Modes.AERIALLIFT to R.drawable.ic_mode_aeriallift,
    Modes.BUS to R.drawable.ic_mode_bus,
    Modes.CAR to R.drawable.ic_mode_car,
    Modes.PBIKE to R.drawable.ic_mode_kickscooter_bike,
    Modes.E_BIKE to R.drawable.ic_mode_bikesharing,
    Modes.BIKE to R.drawable.ic_mode_bikesharing,
    Modes.BIKEPARK to R.drawable.ic_mode_bike_park,
    Modes.SECUREBIKEPARK to R.drawable.ic_mode_secure_bike_park,
    Modes.TRAIN to R.drawable.ic_mode_train,
    Modes.REGIONALRAIL to R.drawable.ic_mode_train,
    Modes.TRAMWAY to R.drawable.ic_mode_tram,
    Modes.COACH to R.drawable.ic_mode_coach,
    Modes.FERRY to R.drawable.ic_mode_ferry,
    Modes.FUNICULAR to R.drawable.ic_mode_funicular,
    Modes.METRO to R.drawable.ic_mode_metro,
    Modes.RAPIDTRANSIT to R.drawable.ic_mode_rer,
    Modes.FLIGHT to R.drawable.ic_mode_flight,
    Modes.AIRPORT to R.drawable.ic_mode_flight,
    Modes.FREEFLOATINGCAR to R.drawable.ic_mode_carsharingstation,
    Modes.CARRENTAL to R.drawable.ic_mode_carsharingstation,
    Modes.CARRENTALCHECKIN to R.drawable.ic_mode_carsharingstation,
    Modes.CARSTREETPARK to R.drawable.ic_mode_car_street_park,
    Modes.CARSHARING to R.drawable.ic_mode_carsharingstation,
    Modes.CARSHARINGSTATION to R.drawable.ic_mode_carsharingstation,
    Modes.RIDESHARINGSTATION to R.drawable.ic_mode_ridesharing_station,
    Modes.RIDESHARING to R.drawable.ic_mode_ridesharing,
    Modes.RIDESHARINGAD to R.drawable.ic_mode_ridesharing,
    Modes.PRIVATETAXI to R.drawable.ic_mode_taxi,
    Modes.SCOOTER to R.drawable.ic_mode_scooter,
    Modes.FREEFLOATINGSCOOTER to R.drawable.ic_mode_scooter,
    Modes.KICKSCOOTER to R.drawable.ic_mode_kickscooter,
    Modes.FREEFLOATINGKICKSCOOTER to R.drawable.ic_mode_kickscooter,
    Modes.VTC to R.drawable.ic_mode_vtc,
    Modes.LOCALTRAIN to R.drawable.ic_mode_train,
    Modes.TOD to R.drawable.ic_mode_tod,
    Modes.PARK to R.drawable.ic_mode_park,
    Modes.AIRPARK to R.drawable.ic_mode_park,
    Modes.GATE to R.drawable.ic_mode_park,
    Modes.PARKANDRIDE to R.drawable.ic_mode_parkandride,
    Modes.RSP to R.drawable.ic_mode_ride_sharing_park,
    Modes.BIKESHARINGSTATION to R.drawable.ic_mode_bikesharingstation,
    Modes.RAILSHUTTLE to R.drawable.ic_mode_railshuttle,
    Modes.SHUTTLE to R.drawable.ic_mode_shuttle,
    Modes.TRAIN_RAPIDTRANSIT to R.drawable.ic_mode_train_rapidtransit,
    Modes.WAITING to R.drawable.ic_mode_waiting,
    Modes.VIASTEP to R.drawable.ic_mode_viastep,
    Modes.POINTOFSALE to R.drawable.ic_point_of_sale_black_24dp,
)

/**
 * Never null: modes without a live icon, and a null receiver, get ic_live_default, and unlike
 * getDrawable no warning is logged.
 */
fun Modes?.getLiveMapDrawable() =
    assetLiveMap[this] ?: R.drawable.ic_live_default

/**
 * Covers only scheduled transit modes; all others use the default live icon.
 */
@SuppressLint("InlinedApi")
private val assetLiveMap = mapOf(
    Modes.BUS to R.drawable.ic_live_bus,
    Modes.TRAIN to R.drawable.ic_live_train,
    Modes.REGIONALRAIL to R.drawable.ic_live_train,
    Modes.TRAMWAY to R.drawable.ic_live_tram,
    Modes.FERRY to R.drawable.ic_live_ferry,
    Modes.FUNICULAR to R.drawable.ic_live_funicular,
    Modes.METRO to R.drawable.ic_live_metro,
    Modes.RAPIDTRANSIT to R.drawable.ic_live_rer,
    Modes.LOCALTRAIN to R.drawable.ic_live_train,
    Modes.TOD to R.drawable.ic_live_tod,
    Modes.RAILSHUTTLE to R.drawable.ic_live_railshuttle,
    Modes.TRAIN_RAPIDTRANSIT to R.drawable.ic_live_train_rapidtransit
)

/**
 * Later pairs overwrite earlier ones when turned into a map. ic_mode_train, listed for TRAIN,
 * REGIONALRAIL and LOCALTRAIN, ends up mapped to LOCALTRAIN, and ic_mode_park ends up mapped to
 * GATE.
 */
private val reversedAssetMap = assetMap.map { it.value to it.key }.toMap()
