/*
 * Shows each clustering additional-info option as a tappable row with a divider beneath it. The
 * chosen option names are kept as a list in caller-owned state, so several can be picked together.
 * Rows come from the fragment's SelectionRow, and the column can only be called inside an
 * AnimatedVisibility content scope.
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

@Composable
public fun AnimatedVisibilityScope.AdditionalInfoSelectionColumn(
    allAdditionalInfo: List<ClusteringAdditionalInfo>,
    fragment: ClusteringConfigurationAddFragment,
    additionalInfo: MutableState<List<String>>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        allAdditionalInfo.forEachIndexed { _, info ->
            with(fragment) {
                // onClick is remembered per info item, so each row keeps the same lambda across
                // recompositions instead of getting a new one each time.
                SelectionRow(
                    name = info.name,
                    isSelected = additionalInfo.value.contains(info.name),
                    // Multi selection: toggles the info in the selected list
                    onClick = remember(info) {
                        {
                            if (additionalInfo.value.contains(info.name))
                                // filter drops every entry equal to this name and keeps the other
                                // entries in their order.
                                additionalInfo.value = additionalInfo.value.filter { it != info.name }
                            else
                                additionalInfo.value = additionalInfo.value + info.name
                        }
                    }
                )
            }
            Divider(Modifier.fillMaxWidth())
        }
    }
}
