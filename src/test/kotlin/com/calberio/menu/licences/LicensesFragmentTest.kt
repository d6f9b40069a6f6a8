/*
 * Opens the app on the licences entry through MenuTestApp and reads the Compose texts of the
 * screen. It then taps a project link and checks the activity that the tap starts.
 */
package com.calberio.menu.menu.licences

import android.content.Intent
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The open-source licences list, opened as its menu entry opens it; a tapped project link opens in the browser. */
@RunWith(RobolectricTestRunner::class)
class LicensesFragmentTest {

    @Test
    fun listsTheLicencesAndOpensATappedLink() {
        val app = MenuTestApp.launch("open_source_libraries")
        assertTrue(app.navController.getCurrentFragment() is LicensesFragment)
        val screen = MenuTestApp.screen(app)
        val texts = ComposeTaps.texts(screen)
        assertTrue(texts.containsAll(listOf("AdapterDelegates", "https://github.com/sample-user-one/AdapterDelegates")))

        ComposeTaps.tap(screen, "https://github.com/sample-user-one/AdapterDelegates")
        // The tap must start a view intent whose data is the tapped URL; the shadow application
        // records it as the next started activity.
        val opened = shadowOf(app.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://github.com/sample-user-one/AdapterDelegates", opened.dataString)
    }
}
