/*
 * Shows every transport mode as a tappable row with a divider beneath it. Any number of modes can
 * be chosen at once, kept as a list of names in caller-owned state. Rows are drawn by the
 * fragment's SelectionRow, and the column can only be called inside an AnimatedVisibility content
 * scope.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calberio.model.core.data.transport.Modes

@Composable
public fun AnimatedVisibilityScope.ModeSelectionColumn(
    allModes: List<Modes>,
    fragment: ClusteringConfigurationAddFragment,
    modes: MutableState<List<String>>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        allModes.forEachIndexed { _, mode ->
            with(fragment) {
                SelectionRow(
                    name = mode.name,
                    isSelected = modes.value.contains(mode.name),
                    // Multi selection: toggles the mode in the selected list
                    onClick = remember(mode) {
                        {
                            // Each tap assigns a new list instead of changing the old one, so the
                            // state sees a new value. For example, with ["A"], tapping B gives
                            // ["A", "B"], and then tapping A gives ["B"].
                            if (modes.value.contains(mode.name))
                                modes.value = modes.value.filter { it != mode.name }
                            else
                                modes.value = modes.value + mode.name
                        }
                    }
                )
            }
            Divider(Modifier.fillMaxWidth())
        }
    }
}
