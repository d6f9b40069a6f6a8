/*
 * Lists every proximity filter type as a tappable row, top to bottom, with a full-width divider
 * under each. At most one type is chosen at a time, and the choice lives in the type state, which
 * the caller owns and reads back. Rows are drawn by the fragment's SelectionRow, so a
 * ClusteringConfigurationAddFragment must be passed in. As an extension, this column can only be
 * called inside an AnimatedVisibility content scope.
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
import com.calberio.model.core.data.layouts.ProximityFilters

@Composable
public fun AnimatedVisibilityScope.TypeSelectionColumn(
    allTypes: List<ProximityFilters.ProximityFiltersTypes>,
    fragment: ClusteringConfigurationAddFragment,
    type: MutableState<String?>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        allTypes.forEachIndexed { _, types ->
            with(fragment) {
                // A row counts as selected when its name matches, so two types with the same name
                // show as selected together.
                SelectionRow(
                    name = types.name,
                    isSelected = type.value == types.name,
                    // Single selection: clicking the selected type clears it
                    onClick = remember(types) {
                        {
                            if (type.value == types.name)
                                type.value = null
                            else
                                type.value = types.name
                        }
                    }
                )
            }
            Divider(Modifier.fillMaxWidth())
        }
    }
}
