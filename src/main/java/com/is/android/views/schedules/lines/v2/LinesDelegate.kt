/*
 * Adapter delegate of the lines list's line rows: a line (type 1) or a recent line (type 2), drawn
 * as the line's badge and its name with the searched text highlighted. Every row shares the one
 * click listener, which finds the tapped line from the row's view; a long press on a recent line
 * opens its menu when the list gives one.
 */
package com.`is`.android.views.schedules.lines.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.ui.LineIconViewV2
import com.`is`.android.R
import com.`is`.android.domain.network.location.line.getLineColor
import com.`is`.android.domain.network.location.line.getTextLineColor
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.MenuClickListener
import com.`is`.android.views.schedules.base.ScheduleAdapterDelegate
import com.`is`.android.views.schedules.stops.v2.highlightSearchedText

class LinesDelegate(
    private val clickListener: View.OnClickListener,
    private val menuClickListener: MenuClickListener? = null
) : ScheduleAdapterDelegate<LinesAdapterItem, LinesDelegate.LineViewHolder>() {

    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
        item is LinesAdapterItem && (item.type == 1 || item.type == 2)

    override fun onCreateViewHolder(parent: ViewGroup): LineViewHolder =
        LineViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.schedules_lines_item_v2, parent, false))

    override fun onBindViewHolder(item: LinesAdapterItem, holder: LineViewHolder, payloads: List<Any>) {
        val line = item.line ?: return
        holder.icon.build(
            line.id.orEmpty(), line.getLineColor(), line.getTextLineColor(), line.sname.orEmpty(),
            line.imageTimestamp, line.imageName
        )
        item.filterText.highlightSearchedText(line.lname ?: line.sname, holder.name)
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.setOnLongClickListener(
            if (item.type == 2 && menuClickListener != null) View.OnLongClickListener { view ->
                menuClickListener.onMenuClick(view, holder.bindingAdapterPosition)
                true
            } else null
        )
    }

    class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: LineIconViewV2 = itemView.findViewById(R.id.schedules_line_icon)
        val name: TextView = itemView.findViewById(R.id.schedules_line_name)
    }
}
