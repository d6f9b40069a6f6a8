/*
 * Renders a stop point's lines into the shared detail sheet. For each distinct line number, it
 * inflates a row, loads the line icon and shows a disruption badge when the line has one. Nothing
 * else on the sheet is changed. The activity serves only as the inflater source, and the fragment
 * and favorite callbacks are ignored.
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
import com.calberio.feature.interop.homearoundme.model.StopPoint
import com.calberio.homearoundme.databinding.AroundMeDetailBottomSheetItemLineStopPointLinesBinding
import com.`is`.android.sharedextensions.parseColor
import com.ncapdevi.fragnav.NavigationFragment

class DefaultStopPointAroundMeDetailViewProvider : AroundMeDetailViewProvider<StopPoint> {
    override fun add(
        activity: FragmentActivity,
        fragment: NavigationFragment,
        view: AroundMeDetailViewProviderViewBinding,
        item: StopPoint,
        onAddAsFavorite: suspend () -> Result<FavoriteResult>,
        onRemoveFromFavorites: suspend () -> Result<Unit>
    ) {
        val inflater = LayoutInflater.from(activity)
        // Removing existing rows makes repeated calls on the same binding show only this stop
        // point's lines.
        view.flowLayoutLines.removeAllViews()
        // distinctBy keeps only the first line per number, so duplicates by number produce no
        // extra rows.
        item.lines.distinctBy { it.number }.forEach { line ->
            val lineView =
                AroundMeDetailBottomSheetItemLineStopPointLinesBinding.inflate(inflater)
            view.flowLayoutLines.addView(lineView.root)

            with(lineView.root.context) {
                // When the line or text color cannot be parsed, it defaults to black.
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

            // Visibility follows hasDisruption. The image changes only when a resource id is
            // given; otherwise the layout's default image remains.
            lineView.lineDisruption.isVisible = line.hasDisruption()
            line.disruptionIconResId?.let {
                lineView.lineDisruption.setImageResource(it)
            }
        }
    }
}
