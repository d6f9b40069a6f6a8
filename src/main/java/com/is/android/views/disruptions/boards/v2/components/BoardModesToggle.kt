/*
 * The two-position toggle on top of the Compose disruption board: the disruptions in force now, and
 * those to come. The selected mode is drawn as the chosen tab; a tap reports the tab's position
 * (0 current, 1 future, the order of DisruptionsMode), and the board maps it back to a mode.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calberio.core.R
import com.`is`.android.views.disruptions.boards.DisruptionsMode

@Composable
fun BoardModesToggle(selectedMode: DisruptionsMode, onSelected: (Int) -> Unit) {
    TabRow(selectedTabIndex = selectedMode.ordinal) {
        DisruptionsMode.values().forEachIndexed { index, mode ->
            Tab(
                selected = mode == selectedMode,
                onClick = { onSelected(index) },
                text = {
                    Text(stringResource(if (mode == DisruptionsMode.CURRENT) R.string.disruptions_tab_current else R.string.disruptions_tab_future))
                }
            )
        }
    }
}
