/*
 * The adapter of the schedules lists: shows items through the adapter delegates registered for
 * their row types, and can be filtered by typed text. items is what is shown (null shows nothing),
 * filteredItems the last filter answer and filterText the text being searched.
 */
package com.`is`.android.views.schedules.base

import android.view.ViewGroup
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

abstract class ScheduleDelegationAdapter<T : IScheduleAdapterItem>(
    protected val delegatesManager: AdapterDelegatesManager<MutableList<T>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /** The delegates are handed a copy, so that a read-only list given here can be shown. */
    private var shown: MutableList<T> = ArrayList()

    var items: List<T>? = null
        set(value) {
            field = value
            shown = ArrayList(value.orEmpty())
        }

    var filteredItems: List<T>? = null

    var filterText: String? = null

    override fun getItemCount(): Int = shown.size

    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(shown, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegatesManager.onBindViewHolder(shown, position, holder)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        delegatesManager.onBindViewHolder(shown, position, holder, payloads)
}
