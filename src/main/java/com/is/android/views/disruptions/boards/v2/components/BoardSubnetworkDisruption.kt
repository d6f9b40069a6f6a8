/*
 * Draws a tappable card for one subnetwork disruption: its name fills the row and an icon picked
 * by DisruptionHelper from category and criticity sits at the right, and a tap passes the item to
 * onClick.
 */
package com.`is`.android.views.disruptions.boards.v2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calberio.core.data.view.DisruptionHelper
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem

@Composable
fun BoardSubnetworkDisruption(
    item: BoardDisruptionItem.SubnetworkDisruptions,
    onClick: (BoardDisruptionItem.SubnetworkDisruptions) -> Unit,
    modifier: Modifier = Modifier
) {

    // Only vertical 4.dp padding is added, so stacked cards sit 8.dp apart while staying flush
    // with the parent's sides.
    Card(modifier = modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp, vertical = 4.dp),
        onClick = { onClick(item) }) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the name all the width the icon leaves, so long names wrap rather
            // than push the icon out.
            Text(
                text = item.name,
                style = MaterialTheme.typography.body2,
                modifier = Modifier.weight(1f)
            )
            // This 16.dp adds to the row's own 16.dp, putting the icon 32.dp from the card's right
            // edge.
            Image(
                modifier = Modifier.padding(end = 16.dp),
                painter = painterResource(
                    id = DisruptionHelper.getDrawableRes(
                        item.category,
                        item.criticity
                    )
                ),
                contentDescription = null
            )
        }
    }
}
