/*
 * Builds the bottom bar with the real use case over the bundled bottom-menu resource and a stub
 * network manager. It then checks the tabs' order, their resolved titles and that every tab is
 * visible. Each result is cast to the default item kind, so any other kind fails the test.
 */
package com.calberio.menu.bottommenu

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.menu.bottommenu.data.model.BottomMenuItem
import com.calberio.menu.bottommenu.domain.GetBottomBarUseCase
import com.calberio.menu.menu.domain.DefaultMenuItemHandler
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.menu.MenuIdentifier
import com.calberio.repository.bottommenu.BottomMenuLocalDataSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottom bar's tabs as GetBottomBarUseCase builds them from json/bottom_menu.json. */
@RunWith(RobolectricTestRunner::class)
class BottomMenuTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun buildsTheTabsInTheAssetsOrderHidingThoseWhoseFeatureIsNotBuiltIn() {
        val network = object : AppNetworkManager {
            // A network whose position lies inside its own bounds, 44 to 46 latitude and 4 to 6
            // longitude.
            override var network = AppNetwork(id = 1, position = LatLng(45.0, 5.0), bounds = LatLngBounds(LatLng(44.0, 4.0), LatLng(46.0, 6.0)))
        }
        // Invoking the use case returns the tab list directly, with no coroutine or flow involved.
        val tabs = GetBottomBarUseCase(context, DefaultMenuItemHandler(), BottomMenuLocalDataSource(context.resources), network)()
            .map { it as BottomMenuItem.Default }

        assertEquals(
            listOf(MenuIdentifier.HOME, MenuIdentifier.ITINERARY, MenuIdentifier.SCHEDULES, MenuIdentifier.TRAFFIC_INFO, MenuIdentifier.MENU),
            tabs.map { it.menuIdentifier },
        )
        // Each title is resolved to text through the test context's resources before being
        // compared.
        assertEquals(listOf("Home", "Itinerary", "Schedules", "Traffic info", "Menu"), tabs.map { it.target.title.getString(context).toString() })
        // Home and itinerary need the around-me feature, which is in this build (its home module): every
        // tab is shown.
        assertEquals(listOf(true, true, true, true, true), tabs.map { it.isVisible })
    }
}
