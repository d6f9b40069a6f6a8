/*
 * Renders DefaultMenuContent with a fixed menu: a header, a group of four cards and one standalone
 * settings entry, plus a placeholder environment name and no-op callbacks. Because the object
 * implements @Composable () -> Unit, the whole menu is rebuilt from these literals each time it is
 * invoked.
 */
package com.calberio.menu.menu.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.calberio.menu.menu.domain.MenuTargets
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuItem
import kotlinx.collections.immutable.persistentListOf

@Suppress("unused") internal object DefaultMenuContentPreviewLambda : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The unnamed empty lambda sits between named arguments, so it binds to
        // DefaultMenuContent's third parameter, and onDeveloperBadgeClicked also does nothing, so taps
        // here have no effect. MenuTargets.getUnregisteredUser reads LocalContext.current, so this
        // must run inside a composition that provides a Context; it is the only card target here
        // that needs one.
        DefaultMenuContent(
            items = persistentListOf(
                MenuItem.Header(),
                MenuItem.CardGroup(
                    items = listOf(
                        MenuItem.Card(
                            id = "1",
                            menuIdentifier = MenuIdentifier.CONTACT,
                            target = MenuTargets.contact(1)
                        ),
                        MenuItem.Card(
                            id = "2",
                            menuIdentifier = MenuIdentifier.CGU,
                            target = MenuTargets.cgu
                        ),
                        MenuItem.Card(
                            id = "3",
                            menuIdentifier = MenuIdentifier.NOT_LOGGED_USER,
                            target = MenuTargets.getUnregisteredUser(LocalContext.current)
                        ),
                        MenuItem.Card(
                            id = "4",
                            menuIdentifier = MenuIdentifier.LOGGED_USER,
                            target = MenuTargets.registeredUser
                        )
                    )
                ),
                MenuItem.Default(
                    id = "5",
                    menuIdentifier = MenuIdentifier.SETTINGS,
                    target = MenuTargets.settings(1)
                )
            ),
            environmentName = "dev",
            {},
            onDeveloperBadgeClicked = {}
        )
    }
}
