/*
 * Reads the time-filter flag and the subnetwork ID from saved state and fetches that subnetwork's
 * disruptions once, at construction, keeping the title and list in plain fields for
 * DisruptionsV2Activity.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calberio.core.utilities.result.Result
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import com.`is`.android.domain.disruptions.boards.GetSubnetworkDisruptionsUseCase
import com.`is`.android.views.disruptions.linedisruptionsv2.DisruptionsV2Activity.Companion.INTENT_LINE_DISRUPTIONS_TIME_FILTER_CURRENT
import com.`is`.android.views.disruptions.linedisruptionsv2.DisruptionsV2Activity.Companion.INTENT_SUBNETWORK_ID

class DisruptionsV2ViewModel(val handle: SavedStateHandle,
                             private val getSubnetworkDisruptions: GetSubnetworkDisruptionsUseCase) : ViewModel() {
    val timeFilterCurrent = handle.get<Boolean>(INTENT_LINE_DISRUPTIONS_TIME_FILTER_CURRENT) ?: false

    private val subnetworkId = handle.get<String>(INTENT_SUBNETWORK_ID) ?: ""

    var title: String? = null
    var disruptions: TimeSortedLinesDisruptions? = null

    /**
     * The use case runs synchronously inside init, and its result pairs the title with the
     * disruptions. On an error result both fields stay null, so the activity shows an empty title
     * and passes null disruptions.
     */
    init {
        val res = getSubnetworkDisruptions(subnetworkId)
        if (res !is Result.Error) {
            (res as Result.Success).data.let {
                title = it.first
                disruptions = it.second
            }
        }
    }
}
