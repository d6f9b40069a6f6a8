/*
 * Builds the detail sheet for a stop area, with one row per distinct line number. When the stop
 * area has no primary action, the whole card is also made into a shortcut to next departures for
 * that stop. A tap reads the last known position from FusedLocationClient and logs a schedules
 * event through SDKTagManager. It then hands the stop's id, name and coordinates to
 * INextDeparturesNavigationHelper. The fragment and favorite callbacks are not used.
 */
package com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders

import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.calberio.core.util.LineIconLoader
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.Result
import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProvider
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding
import com.calberio.feature.interop.homearoundme.model.FavoriteResult
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper
import com.calberio.homearoundme.databinding.AroundMeDetailBottomSheetItemLineStopPointLinesBinding
import com.calberio.maps.model.LatLng
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.extras
import com.`is`.android.sharedextensions.parseColor
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.findNavController

class DefaultStopAreaAroundMeDetailViewProvider(
    private val fusedLocationClient: FusedLocationClient,
    private val tagManager: SDKTagManager,
    private val nextDeparturesNavigationHelper: INextDeparturesNavigationHelper,
) : AroundMeDetailViewProvider<StopArea> {
    override fun add(
        activity: FragmentActivity,
        fragment: NavigationFragment,
        view: AroundMeDetailViewProviderViewBinding,
        item: StopArea,
        onAddAsFavorite: suspend () -> Result<FavoriteResult>,
        onRemoveFromFavorites: suspend () -> Result<Unit>
    ) {
        // The inflater is taken from the card's context rather than from the activity passed in.
        val inflater = LayoutInflater.from(view.cardView.context)
        // Existing rows are removed so repeated calls on the same binding do not accumulate lines.
        view.flowLayoutLines.removeAllViews()
        // Lines sharing a number collapse to the first one listed.
        item.lines.distinctBy { it.number }.forEach { line ->
            val lineView =
                AroundMeDetailBottomSheetItemLineStopPointLinesBinding.inflate(inflater)
            view.flowLayoutLines.addView(lineView.root)

            with(lineView.root.context) {
                // Line and text colors that cannot be parsed fall back to black.
                LineIconLoader.getInstance().loadLineDrawable(
                    context = this,
                    lineId = line.id,
                    imageTimestamp = line.imageTimestamp,
                    imageName = line.imageName,
                    backgroundColor = line.color.parseColor(getColor(R.color.black)),
                    textColor = line.textColor.parseColor(getColor(R.color.black)),
                    name = line.number,
                    imageView = lineView.lineIcon
                )
            }

            // The badge is visible exactly when hasDisruption is true; its image is swapped only
            // if disruptionIconResId is non-null.
            lineView.lineDisruption.isVisible = line.hasDisruption()
            line.disruptionIconResId?.let {
                lineView.lineDisruption.setImageResource(it)
            }
        }
        // The card becomes the tap target only when there is no primary action. Marking the inner
        // constraintLayout as not clickable lets touches on it reach the card instead of being
        // consumed there.
        if (item.primaryAction == null) {
            view.cardView.isClickable = true
            view.cardView.isFocusable = true
            view.constraintLayout.isClickable = false
            view.cardView.setOnClickListener {
                // Origin and destination are always set together. With a known last position they
                // are that position and the stop's coordinates; without one, both are null.
                val from: LatLng?
                val to: LatLng?
                if (null != fusedLocationClient.lastPosition) {
                    from = fusedLocationClient.lastPosition
                    to = item.latLng
                } else {
                    from = null
                    to = null
                }
                // The event lists the short names of every entry in item.lines, not the
                // deduplicated set, joined with ", ". For example, lines A and B give "A, B".
                tagManager.track {
                    mixpanel(Events.SCHEDULES_ACTION.value) {
                        extras = extras {
                            extra("line" to item.lines.joinToString { it.line.sName })
                        }
                    }
                }
                // Only stop data is passed; site, route short name and direction are left null,
                // and the nav controller comes from the activity.
                nextDeparturesNavigationHelper.launchWithFromTo(
                    activity = activity,
                    navController = activity.findNavController(),
                    line = null,
                    stopAreaId = item.id,
                    stopAreaName = item.name,
                    stopAreaLat = item.latLng.latitude,
                    stopAreaLon = item.latLng.longitude,
                    walkFrom = from,
                    walkTo = to,
                )
            }
        }
    }
}
