/*
 * Shows the disruptions of one area as a Compose list inside a fragment. The area id, name and
 * current flag travel in the fragment arguments set by newInstance. The id and flag build the Koin
 * view model, and the name becomes the toolbar title. The list is redrawn from the view model's
 * state. Tapping a subnetwork item opens DisruptionsV2Activity for that subnetwork.
 */
package com.`is`.android.views.disruptions.boards.v2

import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.ComposeFragment
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.views.disruptions.boards.v2.components.DisruptionItem
import com.`is`.android.views.disruptions.linedisruptionsv2.DisruptionsV2Activity
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DisruptionsAreaFragment : ComposeFragment() {

    /**
     * The parametersOf order, id then flag, must match the order the Koin definition expects.
     * requireArguments throws if the fragment was not created with arguments.
     */
    val viewModel by viewModel<DisruptionsAreaViewModel> {
        parametersOf(
            requireArguments().getString(INTENT_AREA_ID),
            requireArguments().getBoolean(INTENT_IS_CURRENT)
        )
    }
    /**
     * The title is null when no name argument was stored.
     */
    override fun hasToolbar() = ToolbarOptions(title = requireArguments().getString(INTENT_AREA_NAME))


    companion object {
        const val INTENT_AREA_ID = "areaId"
        const val INTENT_AREA_NAME = "areaName"
        const val INTENT_IS_CURRENT = "isCurrent"

        // This is the way to build the fragment so the arguments read by viewModel and hasToolbar
        // exist.
        fun newInstance(areaId: String, name: String, isCurrent: Boolean) = DisruptionsAreaFragment().apply {
            arguments = Bundle().apply {
                putString(INTENT_AREA_ID, areaId)
                putString(INTENT_AREA_NAME, name)
                putBoolean(INTENT_IS_CURRENT, isCurrent)

            }
        }
    }

    @Composable
    override fun SetContent() {
        val context = LocalContext.current
        // collectAsState recomposes the list whenever the view model emits a new state.
        val state by viewModel.state.collectAsState()
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)) {
            items(
                items = state.disruptions,
            ) {
                // Only SubnetworkDisruptions items respond to a click, and every other item type
                // ignores it.
                DisruptionItem(item = it, onClick = {
                    when(it) {
                        is BoardDisruptionItem.SubnetworkDisruptions -> DisruptionsV2Activity.launchActivityWithSubnetworkId(context, it.isCurrent, it.subnetworkId)
                        else -> {}
                    }
                })
            }

        }
    }
}
