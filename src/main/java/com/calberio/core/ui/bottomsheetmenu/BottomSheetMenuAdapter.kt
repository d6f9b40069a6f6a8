/*
 * Rows of the bottom-sheet menu: icon (hidden when the item has none), title, subtitle (hidden
 * when empty). A tap goes to the shared view model, which hides the sheet and runs the item.
 */
package com.calberio.core.ui.bottomsheetmenu

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.calberio.core.R

/**
 * Keeps the current list of menu items and draws each row from the item at its position. update
 * swaps the whole list, and a row tap is handed to viewModel.onItemClicked.
 */
class BottomSheetMenuAdapter(
    private val viewModel: BottomSheetMenuViewModel,
) : RecyclerView.Adapter<BottomSheetMenuAdapter.ViewHolder>() {

    private var items: List<BottomSheetMenuItem> = emptyList()

    /**
     * The list is replaced as a whole and every row is redrawn, with no comparison of old and new
     * rows.
     */
    fun update(items: List<BottomSheetMenuItem>) {
        this.items = items
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bottom_sheet_menu_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        // Visibility is set both ways because rows are reused. Without an icon the old image stays
        // in the view, but the view is hidden.
        holder.icon.visibility = if (item.icon != null) View.VISIBLE else View.GONE
        item.icon?.let { holder.icon.setImageResource(it) }
        // A null tint is set too, so a reused row loses the previous item's tint.
        ImageViewCompat.setImageTintList(
            holder.icon,
            item.iconColor?.let { ColorStateList.valueOf(ContextCompat.getColor(context, it)) }
        )
        // titleText wins. When it is null, title must be a real string resource.
        holder.title.text = item.titleText ?: context.getString(item.title)
        holder.subtitle.text = item.subtitle
        holder.subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Set again on every bind, so a tap runs the item last bound to this row.
        holder.itemView.setOnClickListener { viewModel.onItemClicked(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.bottom_sheet_menu_item_icon)
        val title: TextView = view.findViewById(R.id.bottom_sheet_menu_item_title)
        val subtitle: TextView = view.findViewById(R.id.bottom_sheet_menu_item_subtitle)
    }
}
