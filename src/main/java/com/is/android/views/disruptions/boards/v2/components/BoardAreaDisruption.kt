/*
 * Renders one area-wide disruption from a disruptions board as a full-width clickable card. The
 * area name sits on the left, and an icon chosen from the item's category and criticity sits on
 * the right.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calberio.core.data.view.DisruptionHelper
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem

/**
 * The opt-in is needed because the clickable Card overload used below is experimental in Material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun BoardAreaDisruption(
    item: BoardDisruptionItem.AreaDisruptions,
    onClick: (BoardDisruptionItem.AreaDisruptions) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A click hands the same item back to the caller, so the parent decides what happens next.
    Card(
        onClick = { onClick(item) },
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
        ) {
            // Weight 1f gives the name all the width the icon leaves free, which pushes the icon
            // to the row's end.
            Text(
                text = item.name,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.body2,
            )
            // The null contentDescription makes accessibility services treat the icon as
            // decorative and rely on the name.
            Image(
                painter = painterResource(
                    id = DisruptionHelper.getDrawableRes(
                        item.category,
                        item.criticity,
                    ),
                ),
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp),
            )
        }
    }
}
