/*
 * Design-time preview of a favorite bike station row, drawn in the app theme with a title, a
 * cycling icon and a single Free badge.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.R
import com.calberio.design.compose.homewidgets.Badge
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.model.core.data.type.StringResource

@Composable
@Preview
fun FavoriteBikeStationWidgetPreview() {
    InstantTheme {
        // Passes the icon as a Painter instead of a drawable resource id.
        HomeWidgetRow(
            title = StringResource("Béda Copernic"),
            icon = painterResource(id = R.drawable.ui_cycling),
            badges = listOf(
                Badge.Free
            ),
        )
    }
}
