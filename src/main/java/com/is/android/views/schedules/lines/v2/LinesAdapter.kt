/*
 * The adapter of the lines list. It keeps the lines last given (setLines) and shows them, or,
 * while a text is typed in the toolbar's search, the lines whose short or long name holds it (the
 * text highlighted in the rows); no match asks the view for its empty-search row. getItem and
 * itemsSrc read the rows shown.
 */
package com.`is`.android.views.schedules.lines.v2

import android.content.Context
import android.widget.Filter
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleDelegationAdapter
import com.`is`.android.views.schedules.stops.v2.foldForSearch

class LinesAdapter<T : IScheduleAdapterItem>(
    adapterDelegatesManager: AdapterDelegatesManager<MutableList<T>>,
    private val linesView: ILinesView,
    context: Context
) : ScheduleDelegationAdapter<T>(adapterDelegatesManager) {

    /** The lines last given, which an empty search text shows again. */
    private var lines: List<T> = emptyList()

    private val linesFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = constraint?.toString()?.trim().orEmpty()
            val found = if (text.isEmpty()) lines else lines.filter { item ->
                val line = (item as? LinesAdapterItem)?.line ?: return@filter false
                listOfNotNull(line.sname, line.lname).any { it.foldForSearch().contains(text.foldForSearch()) }
            }
            return FilterResults().apply {
                values = found
                count = found.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val found = results?.values as? List<T> ?: emptyList()
            val text = constraint?.toString()?.trim().orEmpty()
            found.forEach { (it as? ScheduleAdapterItem)?.filterText = text.ifEmpty { null } }
            filteredItems = found
            when {
                text.isEmpty() -> items = lines
                found.isNotEmpty() -> items = found
                else -> {
                    linesView.showEmptySearchResults()
                    return
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter = linesFilter

    /**
     * Keeps [newLines] as the list's lines and shows them; with [applyFilter], a search text
     * being typed is applied to them at once.
     */
    fun setLines(newLines: List<T>, applyFilter: Boolean = false) {
        lines = newLines
        if (applyFilter && !filterText.isNullOrBlank()) {
            linesFilter.filter(filterText)
        } else {
            items = newLines
            notifyDataSetChanged()
        }
    }

    fun getItem(position: Int): IScheduleAdapterItem? = items.orEmpty().getOrNull(position)

    /** The rows shown whose type is [itemType]. */
    fun itemsSrc(itemType: Int): List<T> = items.orEmpty().filter { it.type == itemType }
}
