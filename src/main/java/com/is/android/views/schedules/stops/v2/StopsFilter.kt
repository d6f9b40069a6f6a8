/*
 * Filters the stop areas list by the typed text. Where the network's stop areas are searched on the
 * server (is_remote_stop_areas), the text is sent to the stop area search (a newer text cancels the
 * older search, an answer that fails finds nothing); otherwise the list's own stop areas whose
 * name holds the text (case and accents aside) are kept. The answer goes back to the adapter's
 * setFilteredData, each row knowing the text to highlight.
 */
package com.`is`.android.views.schedules.stops.v2

import android.content.Context
import android.widget.Filter
import com.calberio.core.utilities.result.Result
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.tools.Tools
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StopsFilter(
    adapter: StopsAdapter<*>,
    context: Context,
    private val scope: CoroutineScope
) : Filter() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as StopsAdapter<IScheduleAdapterItem>
    private val remote = NetworkIds.isRemoteStopAreas(context)
    private val scholar = Tools.scholar(context)
    private val nbOfItems = context.resources.getInteger(R.integer.schedules_number_of_items)
    private var searchJob: Job? = null

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val text = constraint?.toString().orEmpty().trim()
        val found = if (text.isEmpty() || remote) emptyList() else {
            val needle = text.foldForSearch()
            adapter.getStops().filter { item ->
                (item as? StopsAdapterItem)?.stopArea?.name.orEmpty().foldForSearch().contains(needle)
            }
        }
        return FilterResults().apply {
            values = found
            count = found.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        val text = constraint?.toString().orEmpty().trim()
        searchJob?.cancel()
        if (remote && text.isNotEmpty()) {
            searchJob = scope.launch {
                val answer = Contents.get().stopAreaManager.callStopAreas(SEARCH_CONTEXT, text, scholar, nbOfItems)
                val stopAreas = (answer as? Result.Success)?.data?.items.orEmpty()
                show(stopAreas.map { StopsAdapterItem(3, it) }, text)
            }
        } else {
            adapter.getStops().forEach { (it as? StopsAdapterItem)?.filterText = text }
            show(results?.values as? List<IScheduleAdapterItem> ?: emptyList(), text)
        }
    }

    private fun show(found: List<IScheduleAdapterItem>, text: String) {
        found.forEach { (it as? StopsAdapterItem)?.filterText = text }
        adapter.setFilteredData(found)
        adapter.notifyDataSetChanged()
    }

    private companion object {
        /** The context the schedules' stop area search is sent with. */
        const val SEARCH_CONTEXT = "SCHEDULE"
    }
}
