/*
 * Shows a section title of the disruption board (favourite lines, a family of modes, a block of
 * lines), with its icon when it has one.
 */
package com.`is`.android.views.disruptions.states.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSectionAdapterItem

/**
 * Binds DisruptionsStatesSectionAdapterItem rows. The holder looks up the icon and title views
 * once, when the row is inflated, and each bind writes the item's title and drawable into them.
 */
class DisruptionsStatesSectionAdapterDelegate(private val layoutInflater: LayoutInflater) :
    AbsListItemAdapterDelegate<DisruptionsStatesSectionAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesSectionAdapterDelegate.SectionHolder>() {

    override fun isForViewType(item: DisruptionsStatesAdapterInterface, items: List<DisruptionsStatesAdapterInterface>, position: Int) =
        item is DisruptionsStatesSectionAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup) =
        SectionHolder(layoutInflater.inflate(R.layout.disruptions_states_section_item, parent, false))

    override fun onBindViewHolder(item: DisruptionsStatesSectionAdapterItem, viewHolder: SectionHolder, payloads: List<Any>) {
        viewHolder.title.text = item.title
        // A null icon also clears the drawable left by the row this recycled holder showed before.
        viewHolder.icon.setImageDrawable(item.icon)
        // The isVisible setter hides the view with GONE when the item has no icon, so the icon
        // takes no room beside the title.
        viewHolder.icon.isVisible = item.icon != null
    }

    /**
     * Both views are found once per holder. Since the properties are non-null, the layout must
     * contain section_icon and section_title, or creating the holder fails.
     */
    class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.section_icon)
        val title: TextView = itemView.findViewById(R.id.section_title)
    }
}
