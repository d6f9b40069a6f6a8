/*
 * The rows of a traffic-info list: one disruption a row, its category icon beside its title. A tap
 * on a row goes to the listener with the row's position.
 */
package com.`is`.android.views.disruptions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calberio.instantbase.model.disruptions.getDrawable
import com.`is`.android.R
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.base.adapter.GenericRecycleViewAdapter

class DisruptionAdapter(onItemClickListener: OnItemClickListener) :
    GenericRecycleViewAdapter<LinesDisruption>(onItemClickListener) {

    class Holder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.disruptions_list_item, parent, false)
    ) {
        val icon: ImageView = itemView.findViewById(R.id.disruption_icon)
        val title: TextView = itemView.findViewById(R.id.disruption_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Holder(parent)

    override fun bind(holder: RecyclerView.ViewHolder, item: LinesDisruption) {
        holder as Holder
        holder.icon.setImageResource(item.getDrawable())
        holder.title.text = item.title.orEmpty()
    }
}
