/*
 * How point-of-interest markers (hospital, school, shop ...) are drawn: a pin when the app asks for
 * custom POI marker shapes (map_poi_mode_marker_custom_shape), else a circle; the category colour
 * tints the border when poi_marker_border_tinted is set.
 */
package com.calberio.core.data.transport

import android.content.Context
import android.content.res.Resources
import com.calberio.core.R
import com.calberio.model.core.data.place.PointOfInterestSubCategory

@Suppress("UNUSED_PARAMETER")
fun borderType(subCategory: PointOfInterestSubCategory, context: Context): BorderType =
    if (context.resources.getBoolean(R.bool.map_poi_mode_marker_custom_shape)) BorderType.Pin else BorderType.Circle

@Suppress("UNUSED_PARAMETER")
fun shouldBeColorTinted(subCategory: PointOfInterestSubCategory, resources: Resources): Boolean =
    resources.getBoolean(R.bool.poi_marker_border_tinted)
