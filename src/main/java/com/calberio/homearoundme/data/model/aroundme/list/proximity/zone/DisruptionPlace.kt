/*
 * Models a roadwork disruption zone for the around-me proximity list and converts the network zone
 * model into it. The extension function turns each raw shape into one or more drawable ZoneShape
 * values, applying the fill opacity to the fill color. It also picks the info, primary and
 * secondary actions by action type. Any shape that fails to convert is logged and skipped, so the
 * remaining shapes still display. The zone-level fill and stroke colors are transparent, so only
 * the individual shapes carry visible color.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity.zone

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.calberio.core.ui.DetailViewInfo
import com.calberio.design.R as DesignR
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.R
import com.calberio.log.Timber
import com.calberio.maps.PolyUtil
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.core.data.zone.AroundMeZone
import com.calberio.model.core.data.zone.Shape
import com.`is`.android.sharedextensions.parseColor

/**
 * This data class relies on:
 * - [fillColor][Shape.fillColor],
 *  a String representing a color
 * - [strokeColor][Shape.strokeColor],
 *  a String representing a color
 * - [fillOpacity][Shape.fillOpacity].
 *  a String representing a double value expected to be between 0 and 1 (alpha)
 */
data class DisruptionPlace(
    override val id: String,
    val title: String,
    override val description: String?,
    val duration: String?,
    override val shapes: List<ZoneShape>,
    @ColorInt override val fillColor: Int,
    @ColorInt override val strokeColor: Int,
    override val distance: Int,
    override var fetchedMoreInfo: Boolean,
    override val latLng: LatLng,
    override val infoAction: Action?,
    override val primaryAction: Action?,
    override val secondaryActions: List<Action>,
    override val categories: List<ProximityFilters.Category>,
    override val brand: AppNetwork.Operator?,
) : ZoneItem(), ProximityItem.Actions {

    /**
     * The icon and color are fixed for every disruption, and getDetailInfo reuses the same two
     * resources.
     */
    override val iconRes: Int = R.drawable.ic_roadwork
    override val colorRes: Int = R.color.around_me_roadblock_color

    override fun hasTheSameContentAs(newItem: ListItem): Boolean {
        return newItem is DisruptionPlace && newItem == this
    }

    override fun isTheSameAs(newItem: ListItem): Boolean {
        return newItem is DisruptionPlace && newItem.id == id
    }

    override val detailInfo: DetailViewInfo get() = DetailViewInfo(
        R.drawable.ic_roadwork,
        R.color.around_me_roadblock_color,
        StringResource(R.string.proximity_mode_constructions),
        null,
        title,
        duration,
        distance,
        description,
        emptyList(),
    )
}

/**
 * Fixes distance and latLng from the source zone, resets fetchedMoreInfo to false and leaves brand
 * null.
 */
fun AroundMeZone.DisruptionPlace.toDisruptionPlace(categories: List<ProximityFilters.Category>): DisruptionPlace = DisruptionPlace(
    id = id,
    title = name,
    description = recap,
    duration = startDate,
    shapes = shapes.mapNotNull { shape ->
        try {
            // Both colors are parsed with DesignR.color.black_light passed as the fallback
            // argument.
            val strokeColor = shape.strokeColor.parseColor(DesignR.color.black_light)
            val fillColor = shape.fillColor.parseColor(DesignR.color.black_light)
            // A missing or non-numeric opacity defaults to 0.5. For example, 0.5 * 255 = 127.5,
            // which truncates to an alpha of 127.
            val opacity = shape.fillOpacity?.toDoubleOrNull() ?: 0.5
            // An opacity outside 0..1 gives an alpha outside 0..255. ColorUtils.setAlphaComponent
            // rejects that value, the catch block handles it, and the shape is dropped.
            val fill = ColorUtils.setAlphaComponent(fillColor, (opacity * 255).toInt())
            when (shape.type) {
                // The first two geometry entries are read as latitude and longitude. A short
                // geometry list or a null radius throws, so the catch block drops the shape.
                Shape.Type.Circle -> listOf(
                    ZoneShape.Circle(
                        center = LatLng(shape.geometries[0].toDouble(), shape.geometries[1].toDouble()),
                        radius = shape.radius!!,
                        strokeColor = strokeColor,
                        fillColor = fill,
                    ),
                )

                Shape.Type.Polyline, Shape.Type.Polygon -> {
                    // The lambda decodes each encoded point string with PolyUtil.decode. Each
                    // decoded geometry becomes its own shape, so a single raw shape can yield
                    // several lines or polygons.
                    shape.decodeGeometries { points ->
                        PolyUtil.decode(points).map { point -> point }
                    }.map { geometry ->
                        if (shape.type == Shape.Type.Polyline) {
                            ZoneShape.Line(
                                points = geometry,
                                color = strokeColor,
                            )
                        } else {
                            ZoneShape.Polygon(
                                points = geometry,
                                strokeColor = strokeColor,
                                fillColor = fill,
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Returning null lets mapNotNull discard only this shape. The later flatten merges the
            // per-shape lists into one list.
            Timber.parser(Shape::class.simpleName ?: "Unknown", shape, Exception(e))
            null
        }
    }.flatten(),
    fillColor = Color.TRANSPARENT,
    strokeColor = Color.TRANSPARENT,
    distance = distance,
    fetchedMoreInfo = false,
    latLng = latLng,
    infoAction = typeActions.find { it.type == Action.Type.TERTIARY },
    primaryAction = typeActions.find { it.type == Action.Type.PRIMARY },
    secondaryActions = typeActions.filter { it.type == Action.Type.SECONDARY },
    categories = categories,
    brand = null,
)
