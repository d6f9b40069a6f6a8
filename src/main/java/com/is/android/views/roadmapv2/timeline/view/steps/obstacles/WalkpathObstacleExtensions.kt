/*
 * Maps each walk-path obstacle type to an icon drawable and a display name, then uses both in two
 * places. displayObstacleDialog builds an alert that loads the obstacle's photo and shows a
 * description built around its name. getMarker builds a map marker whose bitmap is the type's icon
 * drawn as a pin in the obstacle colour. Both when mappings list every enum value with no else
 * branch, so adding a WalkPathObstacleType will not compile until it is mapped in both.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.obstacles

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import coil.Coil
import coil.request.ImageRequest
import com.calberio.core.R
import com.calberio.core.data.transport.BorderType
import com.calberio.core.data.transport.getDrawableMap
import com.calberio.design.tools.alert
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacle
import com.calberio.instantbase.model.trip.results.obstacle.step.WalkPathObstacleType
import com.calberio.maps.model.BitmapDescriptorFactory
import com.calberio.maps.model.MarkerOptions
import com.`is`.android.databinding.ObstacleDialogLayoutBinding
import com.`is`.android.sharedextensions.toBitmap

/**
 * Exhaustive over WalkPathObstacleType, so every obstacle has an icon; getMarker relies on this
 * for the pin image.
 */
@DrawableRes
fun WalkPathObstacle.getIconRes() =
    when (type) {
        WalkPathObstacleType.CONSTRUCTION_ELEMENT -> R.drawable.ic_construction_element_obstacle
        WalkPathObstacleType.HOLE -> R.drawable.ic_hole_obstacle
        WalkPathObstacleType.PAVERS -> R.drawable.ic_pavers_obstacle
        WalkPathObstacleType.BIKE -> R.drawable.ic_bike_obstacle
        WalkPathObstacleType.POLE -> R.drawable.ic_pole_obstacle
        WalkPathObstacleType.GARBAGE -> R.drawable.ic_garbage_obstacle
        WalkPathObstacleType.STAIRS -> R.drawable.ic_stairs_obstacle
        WalkPathObstacleType.SCOOTER -> R.drawable.ic_scooter_obstacle
        WalkPathObstacleType.KICK_SCOOTER -> R.drawable.ic_kick_scooter_obstacle
        WalkPathObstacleType.CAR -> R.drawable.ic_car_obstacle
        WalkPathObstacleType.CURB_PROTRUSION -> R.drawable.ic_curb_protrusion_obstacle
        WalkPathObstacleType.NARROW_CURB -> R.drawable.ic_narrow_curb_obstacle
    }

/**
 * Exhaustive like getIconRes; the result is resolved in displayObstacleDialog and passed into the
 * obstacle_description format string.
 */
@StringRes
fun WalkPathObstacle.getNameRes() =
    when (type) {
        WalkPathObstacleType.CONSTRUCTION_ELEMENT -> R.string.construction_element_obstacle
        WalkPathObstacleType.HOLE -> R.string.hole_obstacle
        WalkPathObstacleType.PAVERS -> R.string.pavers_obstacle
        WalkPathObstacleType.BIKE -> R.string.bike_obstacle
        WalkPathObstacleType.POLE -> R.string.pole_obstacle
        WalkPathObstacleType.GARBAGE -> R.string.garbage_obstacle
        WalkPathObstacleType.STAIRS -> R.string.stairs_obstacle
        WalkPathObstacleType.SCOOTER -> R.string.scooter_obstacle
        WalkPathObstacleType.KICK_SCOOTER -> R.string.kick_scooter_obstacle
        WalkPathObstacleType.CAR -> R.string.car_obstacle
        WalkPathObstacleType.CURB_PROTRUSION -> R.string.curb_protrusion_obstacle
        WalkPathObstacleType.NARROW_CURB -> R.string.narrow_curb_obstacle
    }

/**
 * Each call inflates a new layout with no parent, because setCustomView hands the root to the
 * dialog; the dialog is shown as soon as it is built.
 */
fun WalkPathObstacle.displayObstacleDialog(context: Context) =
    context.alert {
        ObstacleDialogLayoutBinding.inflate(LayoutInflater.from(context), null, false)
            .apply {
                // The photo loads asynchronously through Coil's shared image loader, so the image
                // view may fill in after the dialog is already visible.
                Coil.imageLoader(image.context).enqueue(
                    ImageRequest.Builder(image.context).data(photo).target(image).build()
                )

                // The obstacle's name string is resolved first and used as the argument of
                // obstacle_description, e.g. "Hole" becomes the placeholder value.
                obstacle.text = context.getString(
                    R.string.obstacle_description,
                    context.getString(getNameRes())
                )
                setCustomView(root)
            }
    }.show()

fun WalkPathObstacle.getMarker(context: Context) =
    MarkerOptions().apply {
        // Qualified so it reads the obstacle's position rather than anything on the MarkerOptions
        // receiver of apply.
        position(this@getMarker.position)
        // Anchoring at (0.5, 1) puts the bottom centre of the bitmap on the position, so the pin's
        // base sits exactly on the obstacle.
        anchor(0.5f, 1f)
        // getDrawableMap can return null, and the !! turns that into a NullPointerException, so
        // the icon must always render for the marker to be built.
        icon(
            BitmapDescriptorFactory.fromBitmap(
                context.getDrawableMap(
                    iconId = getIconRes(),
                    background = context.getColor(R.color.obstacle_color),
                    border = BorderType.Pin
                )
                    ?.toBitmap()!!
            )
        )
    }
