/*
 * Base of the timeline's footer boxes (price, car cost, CO2): a box with an icon, a title, a main
 * text and an optional text at its end, tinted with the box's colour (or left transparent when the
 * app asks for it), that opens and closes its detail view on a tap. Whether it is open is kept in
 * the timeline's states under the box's key, so a recycled row opens as the user left it; the
 * first opening is tracked.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.base

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

open class TimelineFooterBaseBoxExpandableHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_footer_item_box, parent, false)
) {
    private val box: View = itemView.findViewById(R.id.footer_box)
    private val icon: ImageView = itemView.findViewById(R.id.footer_icon)
    private val title: TextView = itemView.findViewById(R.id.footer_title)
    private val main: TextView = itemView.findViewById(R.id.footer_main_text)
    private val endText: TextView = itemView.findViewById(R.id.footer_end_text)
    private val infoIcon: View = itemView.findViewById(R.id.footer_info_icon)
    private val expandable: FrameLayout = itemView.findViewById(R.id.footer_expandable)

    @Suppress("LongParameterList", "UNUSED_PARAMETER")
    fun bindItem(
        timelineStates: TimelineStates,
        timelineListener: RoadmapV2TimelineListener,
        expandKey: String,
        titleText: CharSequence?,
        mainText: CharSequence?,
        end: CharSequence?,
        @DrawableRes iconResId: Int,
        @ColorRes backgroundTintRes: Int,
        shouldRemoveBackground: Boolean,
        viewToExpand: View?,
        showInfoIcon: Boolean,
        sdkTagManager: SDKTagManager,
        backgroundTintCoordinatesProvider: (() -> IntArray)?,
        travelMode: String?,
    ) {
        val context = itemView.context
        icon.setImageResource(iconResId)
        title.text = titleText
        main.text = mainText
        endText.text = end
        endText.isVisible = !end.isNullOrEmpty()
        infoIcon.isVisible = showInfoIcon
        box.backgroundTintList = if (shouldRemoveBackground) null
            else ColorStateList.valueOf(ContextCompat.getColor(context, backgroundTintRes))
        expandable.removeAllViews()
        viewToExpand?.let { expandable.addView(it) }
        val position = bindingAdapterPosition
        expandable.isVisible = viewToExpand != null && timelineStates.getStateBoolean(position, expandKey, false)
        box.setOnClickListener {
            if (viewToExpand == null) return@setOnClickListener
            expandable.isVisible = timelineStates.toggleStateBoolean(bindingAdapterPosition, expandKey, expandable.isVisible)
        }
    }

    fun setOnInfoIconClickListener(listener: () -> Unit) = infoIcon.setOnClickListener { listener() }

    /** The expandable box of the row: this holder draws it. */
    fun getTimelineFooterItemBoxExpandable(): TimelineFooterBaseBoxExpandableHolder = this
}
