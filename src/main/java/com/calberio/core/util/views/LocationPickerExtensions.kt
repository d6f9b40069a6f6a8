/*
 * Fills ViewBuilder's place field. locationPickerPrefill puts the user's last known position in
 * it (when there is one); locationPickerSearch opens the place search and puts the place the user
 * picks in it (leaving the search without a place changes nothing). Either way the field shows
 * the place's name and icon and the ViewInfo keeps the place and its id, where the form's owner
 * reads it.
 */
package com.calberio.core.util.views

import android.app.Activity
import com.calberio.core.R
import com.calberio.core.data.view.ViewInfo
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.design.ui.HintTextView
import com.calberio.features.Search
import com.calberio.model.core.data.place.Poi
import kotlin.coroutines.cancellation.CancellationException
import org.koin.core.context.GlobalContext

/** The user's position, when known; the form is then laid out again around the filled field. */
suspend fun HintTextView.locationPickerPrefill(activity: Activity, viewInfo: ViewInfo.LocationPicker, viewBuilder: ViewBuilder) {
    val position = GlobalContext.get().getOrNull<FusedLocationClient>()?.getLastKnownPosition() ?: return
    val place = ViewInfo.LocationPicker.Place(
        placeId = "${position.longitude};${position.latitude}",
        name = activity.getString(R.string.location_picker_my_position),
        latLng = position,
        isCurrentUserPosition = true,
    )
    show(place, viewInfo)
    viewBuilder.applyConstraints()
}

/** The place the user picks in the search, with the field's current place as context. */
suspend fun HintTextView.locationPickerSearch(activity: Activity, viewInfo: ViewInfo.LocationPicker, viewBuilder: ViewBuilder) {
    val current = viewInfo.poi?.let { Poi(name = it.name, latLng = it.latLng, id = it.placeId, isUserPosition = it.isCurrentUserPosition) }
    val poi = try {
        Search.getPoi(activity, Search.SearchMode.SEARCH, current)
    } catch (_: CancellationException) {
        return
    }
    val place = ViewInfo.LocationPicker.Place(
        placeId = poi.id ?: "${poi.latLng.longitude};${poi.latLng.latitude}",
        name = poi.name,
        latLng = poi.latLng,
        isCurrentUserPosition = poi.isUserPosition,
    )
    show(place, viewInfo)
    viewBuilder.applyConstraints()
}

private fun HintTextView.show(place: ViewInfo.LocationPicker.Place, viewInfo: ViewInfo.LocationPicker) {
    text = place.name
    setStartIconDrawable(if (place.isCurrentUserPosition) R.drawable.ic_user_position_circle else com.calberio.design.R.drawable.circle_poi_layer)
    viewInfo.poi = place
    viewInfo.resultValue = place.placeId
}
