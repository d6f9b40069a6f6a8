/*
 * Three design-time previews of home widget rows drawn in the app theme: a set favorite, an unset
 * favorite and a recent place.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.R
import com.calberio.design.compose.homewidgets.HomeWidgetRow
import com.calberio.design.compose.homewidgets.HomeWidgetRowAction
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.model.core.data.type.StringResource

@Composable
@Preview
fun FavoritePreview() {
    InstantTheme {
        // Set favorite: a title, an address line and a more-options action on a green background.
        HomeWidgetRow(
            title = StringResource("Domicile"),
            subtitle = StringResource("1 Rue de l'Exemple"),
            iconRes = R.drawable.ui_favorite,
            iconTint = null,
            backgroundColor = colorResource(id = R.color.green_600),
            action = HomeWidgetRowAction.MoreOptions()
        )
    }
}

@Composable
@Preview
fun UnsetFavoritePreview() {
    InstantTheme {
        // Unset favorite: no description and no action, with an add icon on grey.
        HomeWidgetRow(
            title = StringResource("Ajouter favori domicile"),
            iconRes = R.drawable.ui_add,
            iconTint = null,
            backgroundColor = colorResource(id = R.color.grey_400),
            action = HomeWidgetRowAction.Navigation()
        )
    }
}

@Composable
@Preview
fun RecentPreview() {
    InstantTheme {
        // Recent place: the same layout as a set favorite, but with a delete action instead of
        // more options.
        HomeWidgetRow(
            title = StringResource("Villon Foyer des étudiants"),
            subtitle = StringResource("2 Rue de l'Exemple"),
            iconRes = R.drawable.ui_reverse,
            iconTint = null,
            backgroundColor = colorResource(id = R.color.green_600),
            action = HomeWidgetRowAction.Delete
        )
    }
}
