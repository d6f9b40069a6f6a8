/*
 * Renders MaasMenuContent with a fixed menu for a signed-in user: a header flagged hasUser, a user
 * header, then two categories, each followed by its own group of cards. Because the object
 * implements @Composable () -> Unit, all of this data is rebuilt from literals every time it is
 * invoked, and nothing is shared with the other menu renderers.
 */
package com.calberio.menu.menu.ui

import androidx.compose.runtime.Composable
import com.calberio.menu.menu.domain.MenuTargets
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuItem
import kotlinx.collections.immutable.persistentListOf

@Suppress("unused") internal object SignedInMaasMenuPreview : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // UserInfo.Default gets three positional nulls after its named fields, so only id, names
        // and email carry values. The first CategoryHeader gets a drawable from the core module in
        // its third slot, while the second passes null there, so both header forms appear.
        // appVersion and environmentName are fixed strings. The unnamed empty lambda between the
        // named arguments binds to MaasMenuContent's fourth parameter, and onDeveloperBadgeClicked
        // is a no-op as well.
        MaasMenuContent(
            items = persistentListOf(
                MenuItem.Header(hasUser = true),
                MenuItem.UserHeader(
                    id = "test",
                    user = UserInfo.Default(
                        id = "0",
                        firstName = "Alex",
                        lastName = "Martin",
                        email = "alex.martin@mail.example",
                        null,
                        null,
                        null
                    )
                ),
                MenuItem.CategoryHeader("1", StringResource("Category"), com.calberio.core.R.drawable.ic_icon_infos),
                MenuItem.CardGroup(
                    items = listOf(
                        MenuItem.Card(
                            id = "2",
                            menuIdentifier = MenuIdentifier.CGU,
                            target = MenuTargets.cgu
                        ),
                        MenuItem.Card(
                            id = "3",
                            menuIdentifier = MenuIdentifier.CONTACT,
                            target = MenuTargets.contact(2)
                        ),
                        MenuItem.Card(
                            id = "4",
                            menuIdentifier = MenuIdentifier.FAVORITES,
                            target = MenuTargets.favorites(2)
                        ),
                    )
                ),
                MenuItem.CategoryHeader(
                    id = "5",
                    title = StringResource("More categories"),
                    null
                ),
                MenuItem.CardGroup(
                    items = listOf(
                        MenuItem.Card(
                            id = "6",
                            menuIdentifier = MenuIdentifier.SETTINGS,
                            target = MenuTargets.settings(2)
                        ),
                    )
                )
            ),
            appVersion = "v4.0.0",
            environmentName = "dev",
            {},
            onDeveloperBadgeClicked = {}
        )
    }
}
