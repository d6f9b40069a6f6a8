package com.calberio.android.eticketing

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.calberio.android.eticketing.TicketingTestDevice.online
import com.calberio.android.eticketing.TicketingTestDevice.signIn
import com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileFragment
import com.calberio.android.eticketing.ui.profile.CreateTicketingProfileFragment
import com.calberio.menu.MenuTestApp
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.views.MainCalbeRio
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * As the app opens it: the ticketing profiles menu entry (TICKETING_PROFILES, named by a
 * push link), against the stub server at the app's default address, whose user Alex Martin starts
 * with one profile. Each test signs in first and out at its end.
 */
@RunWith(RobolectricTestRunner::class)
class TicketingProfilesTest {

    /** The device has a validated internet connection (the ticketing calls are made only online). */
    @Before
    fun device() {
        online()
    }

    /**
     * Signs the account out again: Batch and the account store keep the signed-in user for the next
     * tests. The screens' answer to it is let run: left queued, the main looper's reset drops it and
     * Compose's main-thread dispatcher never runs again (no later test's screen recomposes).
     */
    @After
    fun signOut() {
        runBlocking { GlobalContext.get().get<com.calberio.feature.interop.auth.LogOutUserUseCase>().invoke() }
        MenuTestApp.settle()
    }

    private fun screen(app: MainCalbeRio): View = MenuTestApp.screen(app)

    private fun texts(app: MainCalbeRio) = ComposeTaps.texts(screen(app))

    /** Taps the clickable element that shows [text]. */
    private fun tap(app: MainCalbeRio, text: String) {
        val nodes = ComposeTaps.nodes(screen(app))
        val node = nodes.firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        } ?: error("No \"$text\" to tap in " + nodes.map { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } to n.config.contains(SemanticsActions.OnClick) })
        node.config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.settle()
    }

    /** Types [text] into the [index]-th text field of the screen. */
    private fun type(app: MainCalbeRio, index: Int, text: String) {
        val field = ComposeTaps.nodes(screen(app)).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        MenuTestApp.settle()
    }

    /** The form refuses a malformed e-mail, then creates a second profile that the chooser lists beside the first. */
    @Test
    fun aNewProfileJoinsTheListAfterAMalformedEmailIsRefused() {
        signIn()
        val app = MenuTestApp.launch("TICKETING_PROFILES")
        MenuTestApp.until { texts(app).any { it == "Alex Martin" } }
        ComposeTaps.tap(screen(app), "Add a profile")
        assertTrue(app.navController.getCurrentFragment() is CreateTicketingProfileFragment)

        type(app, 0, "Sam")
        type(app, 1, "Martin")
        type(app, 2, "sam.martin@")
        assertTrue(texts(app).toString(), "This e-mail address is not valid." in texts(app))

        type(app, 2, "sam.martin@valmont.example")
        assertFalse("This e-mail address is not valid." in texts(app))
        ComposeTaps.scrollDown(screen(app))
        tap(app, "Add")
        MenuTestApp.until { app.navController.getCurrentFragment() is ChooseTicketingProfileFragment && "Sam Martin" in texts(app) }
        assertTrue(texts(app).toString(), "Alex Martin" in texts(app) && "Sam Martin" in texts(app))
    }
}
