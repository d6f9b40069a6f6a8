/*
 * Previews the network-map row with the network_maps title and the network_maps_ic icon, using the
 * same arguments NetworkMapWidget passes but with fixed resources.
 */
@file:JvmName("NetworkMapsWidgetKt")

package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.core.R
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.model.core.data.type.StringResource

@Preview
@Composable
fun NetworkMapWidgetPreview() {
    InstantTheme {
        // Padding is a fixed 16 dp and the click is a no-op, since a preview has no fragment or
        // callback.
        HomeWidgetRow(
            title = StringResource(R.string.network_maps),
            iconRes = R.drawable.network_maps_ic,
            backgroundColor = null,
            action = HomeWidgetRowAction.CustomAction(StringResource(R.string.see)),
            modifier = Modifier.padding(16.dp),
            iconTint = MaterialTheme.colors.secondary,
            onClick = { /* NO-OP */ },
        )
    }
}
