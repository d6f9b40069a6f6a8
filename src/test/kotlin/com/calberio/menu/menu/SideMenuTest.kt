/*
 * Builds the side menu with the real use cases over the bundled menu resource and a stub network
 * manager. A user flow that the tests set and an unread-count flow fixed at 3 complete the inputs.
 * The tests read the first emission of each menu flow to check which cards survive network
 * filtering, how a signed-in user changes the cards, and how the grouped menu splits cards under
 * headers. The last test launches the full app on the menu entry and taps through to settings.
 */
package com.calberio.menu.menu

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.calberio.menu.MenuTestApp
import com.calberio.menu.menu.domain.DefaultMenuItemHandler
import com.calberio.menu.settings.general.SettingsFragment
import com.ncapdevi.fragnav.ComposeTaps
import com.calberio.menu.menu.domain.GetAccountForwardMenuUseCase
import com.calberio.menu.menu.domain.GetMenuUseCase
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuItem
import com.calberio.repository.menu.MenuLocalDataSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The side menu built from json/menu.json by GetMenuUseCase. */
@RunWith(RobolectricTestRunner::class)
class SideMenuTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val network = object : AppNetworkManager {
        override var network = AppNetwork(id = 1, position = LatLng(45.0, 5.0), bounds = LatLngBounds(LatLng(44.0, 4.0), LatLng(46.0, 6.0)))
    }
    /**
     * Null stands for no signed-in user; a test sets it before building the use case, so the first
     * emission already sees the user.
     */
    private val user = MutableStateFlow<UserInfo?>(null)

    /**
     * Built afresh on each call, so each test's menu reads the current user flow and an unread
     * count that is always 3.
     */
    private fun useCase() = GetMenuUseCase(
        context, DefaultMenuItemHandler(), MenuLocalDataSource(context.resources), network,
        object : GetUserUseCase { override fun invoke() = user },
        object : GetUnreadNotificationCountFlowUseCase { override fun invoke(refresh: Boolean) = flowOf(3) },
    )

    @Test
    fun listsTheCardsOfThisNetworkThenThePlainRows() {
        // Only the first emission for argument 1 is read; element 0 comes before the card group,
        // and the plain rows start at index 2.
        val items = runBlocking { useCase()(1).first() }
        val group = items[1] as MenuItem.CardGroup
        // The card of another network (TICKETING_46 on network 1) is dropped; ids keep the json's
        // positions.
        assertEquals(listOf("card_user_id", "Card-1", "Card-2", "Card-3", "Card-5"), group.items.map { it.id })

        // Any item that is not a plain card maps to null here instead of failing a cast.
        val entries = group.items.map { (it as? MenuItem.Card)?.target?.title?.getString(context)?.toString() }
        assertEquals(listOf("Log in", "Favourites", "Traffic info", "Ride sharing", "Settings"), entries)
        // The plain rows follow the card group, in the json's order.
        assertEquals(
            listOf(MenuIdentifier.ACCESSIBILITY_SETTINGS, MenuIdentifier.OPEN_SOURCE_LIBRARIES, MenuIdentifier.CGU, MenuIdentifier.CONTACT),
            items.drop(2).map { (it as MenuItem.Default).menuIdentifier },
        )
    }

    @Test
    fun aSignedInUserReplacesTheLoginCardAndRideSharingCarriesTheUnreadCount() {
        user.value = UserInfo.Default(id = "7", firstName = "Jane", lastName = "Doe", email = "jane@example.org")
        val group = runBlocking { useCase()(1).first() }[1] as MenuItem.CardGroup

        // With a user set, the first card is a user card in place of the login card.
        val userCard = group.items.first() as MenuItem.UserCard
        assertEquals(MenuIdentifier.LOGGED_USER, userCard.menuIdentifier)
        assertEquals("Jane Doe", (userCard.user as UserInfo.Default).fullName)
        val rideSharing = group.items.filterIsInstance<MenuItem.Card>().single { it.menuIdentifier == MenuIdentifier.RIDE_SHARING }
        // The ride-sharing card's target position carries the unread count, here the 3 from the
        // stub flow.
        assertEquals(3, rideSharing.target.position)
    }

    @Test
    fun theGroupedMenuPutsEachRunOfCardsInItsOwnGroupUnderItsHeader() {
        // The grouped use case wraps the plain one; called with the context and 2, its first
        // emission is a flat list in which each header is followed by its card group.
        val items = runBlocking { GetAccountForwardMenuUseCase(MenuLocalDataSource(context.resources), null, useCase(), null)(context, 2).first() }

        assertEquals(
            listOf("account", "Card-User-Header", "CardGroup", "ticketing", "CardGroup", "information", "CardGroup"),
            items.map { it.id },
        )
        // Every item in each group must be a plain card, since the cast fails on any other kind.
        val groups = items.filterIsInstance<MenuItem.CardGroup>().map { group -> group.items.map { (it as MenuItem.Card).menuIdentifier } }
        // TICKETING_46 belongs to another network: dropped, the rest of its group stays together.
        assertEquals(
            listOf(
                listOf(MenuIdentifier.FAVORITES),
                listOf(MenuIdentifier.TRAFFIC_INFO, MenuIdentifier.SETTINGS),
                listOf(MenuIdentifier.OPEN_SOURCE_LIBRARIES, MenuIdentifier.CGU, MenuIdentifier.CONTACT),
            ),
            groups,
        )
        // Only the group with a message gets the info icon.
        assertEquals(listOf(false, true, false), items.filterIsInstance<MenuItem.CategoryHeader>().map { it.icon != null })
    }

    @Test
    fun theMenuOpenedInTheAppListsItsEntriesAndATapOpensTheEntrysScreen() {
        val app = MenuTestApp.launch("menu")
        val menu = MenuTestApp.screen(app)
        assertTrue(app.navController.getCurrentFragment() is MenuFragment)
        val expected = listOf("Log in", "Favourites", "Traffic info", "Ride sharing", "Settings")
        // Waits up to thirty seconds for the cards to show, because the menu fills in after
        // background work.
        MenuTestApp.until { ComposeTaps.texts(menu).containsAll(expected) }
        // The shown texts serve as the assertion message, so a failure lists what the screen held.
        assertTrue(ComposeTaps.texts(menu).toString(), ComposeTaps.texts(menu).containsAll(expected))

        ComposeTaps.tap(menu, "Settings")
        // The tap on the Settings card must leave the settings screen as the current fragment.
        assertTrue(app.navController.getCurrentFragment() is SettingsFragment)
    }
}
