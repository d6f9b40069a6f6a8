/*
 * Base adapter of the app's simple lists (disruptions, ...): it holds the items of type T, replaces
 * them all at once with update, answers getItem by position and reports a tap on a row to its
 * OnItemClickListener with the row's position. Subclasses create and fill the row views.
 */
package com.`is`.android.views.base.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class GenericRecycleViewAdapter<T>(
    private val onItemClickListener: OnItemClickListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private val items = mutableListOf<T>()

    /** Shows [list] in place of the current items. */
    open fun update(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    /** Fills the row [holder] with [item]. */
    abstract fun bind(holder: RecyclerView.ViewHolder, item: T)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder, items[position])
        holder.itemView.setOnClickListener {
            // The row may have moved since it was bound: the click reports where it is now.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(current)
        }
    }
}
