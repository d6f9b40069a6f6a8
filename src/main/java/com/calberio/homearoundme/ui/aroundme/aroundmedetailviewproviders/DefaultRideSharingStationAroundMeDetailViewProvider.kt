/*
 * Fills the shared detail sheet for a ride-sharing station with one row per distinct line, each
 * showing the line icon, an optional disruption badge and the line name. Each call rebuilds the
 * flow layout of lines from the item alone. The activity is used only to get a LayoutInflater, and
 * the fragment and favorite callbacks are not used.
 */
package com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders

import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.calberio.core.util.LineIconLoader
import com.calberio.core.utilities.result.Result
import com.calberio.design.R
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProvider
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding
import com.calberio.feature.interop.homearoundme.model.FavoriteResult
import com.calberio.feature.interop.homearoundme.model.RideSharingStation
import com.calberio.homearoundme.databinding.AroundMeDetailBottomSheetItemRidesharingStationLinesBinding
import com.`is`.android.sharedextensions.parseColor
import com.ncapdevi.fragnav.NavigationFragment

class DefaultRideSharingStationAroundMeDetailViewProvider :
    AroundMeDetailViewProvider<RideSharingStation> {
    override fun add(
        activity: FragmentActivity,
        fragment: NavigationFragment,
        view: AroundMeDetailViewProviderViewBinding,
        item: RideSharingStation,
        onAddAsFavorite: suspend () -> Result<FavoriteResult>,
        onRemoveFromFavorites: suspend () -> Result<Unit>
    ) {
        val inflater = LayoutInflater.from(activity)
        // Clearing first means a reused binding shows only this station's rows; otherwise rows
        // from an earlier call would pile up.
        view.flowLayoutLines.removeAllViews()
        // distinctBy keeps the first line for each number, so two lines both numbered 12 give a
        // single row built from the one listed first.
        item.lines.distinctBy { it.number }.forEach { line ->
            val lineView =
                AroundMeDetailBottomSheetItemRidesharingStationLinesBinding.inflate(inflater)
            view.flowLayoutLines.addView(lineView.root)

            with(lineView.root.context) {
                // When parseColor cannot read the line or text color, it falls back to black.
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

            lineView.lineDisruption.isVisible = line.hasDisruption()
            // The icon is replaced only when a resource id is present; otherwise the badge keeps
            // whatever image the inflated layout gives it.
            line.disruptionIconResId?.let {
                lineView.lineDisruption.setImageResource(it)
            }
            // Unlike the stop providers, ride-sharing rows also carry the line name as a title.
            lineView.title.text = line.name
        }
    }
}
