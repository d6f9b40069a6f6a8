package com.`is`.android.domain.shortcuts

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.calberio.instantbase.actions.ServerActionRepository
import com.calberio.instantbase.actions.handlers.core.WebExternalDisplayAction
import com.calberio.instantbase.actions.repositories.CoreActionRepository
import com.calberio.model.core.data.action.Action
import com.calberio.navigation.bottomsheet.ActivityBottomSheetFlowController
import com.calberio.sdktagmanager.SDKTagManager
import com.google.gson.Gson
import com.ncapdevi.fragnav.NavHostTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J57 (handling side): a launcher shortcut's intent carries its server action encoded as the
 * shortcut updater writes it; the handler decodes it and runs it, and leaves other intents alone.
 */
@RunWith(RobolectricTestRunner::class)
class AppShortcutIntentHandlerTest {

    @Test
    fun aShortcutIntentRunsItsActionAndOtherIntentsAreLeftAlone() {
        val activity = Robolectric.buildActivity(NavHostTestActivity::class.java).setup().get()
        val gson = Gson()
        val handler = AppShortcutIntentHandler(
            gson, ServerActionRepository(SDKTagManager(null, null, null), listOf(CoreActionRepository(listOf(WebExternalDisplayAction()))))
        )
        fun handle(uri: Uri) = handler.attemptHandle(
            Intent("app/shortcut", uri), activity.lifecycleScope, activity.lifecycleScope, activity.navController,
            ActivityBottomSheetFlowController(activity), activity, null, null, null
        )
        val help = Action.Core.WebExternalDisplay(Action.Type.PRIMARY, true, Action.Label("HELP"), "https://valmont-mobilites.example/aide", null, "VALMONT")

        assertTrue(handle(shortcut(gson.toJson(help), "WebExternalDisplay")))
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://valmont-mobilites.example/aide", browser.dataString)

        // an action type the app does not know, or an intent without one, is not a shortcut of the app
        assertFalse(handle(shortcut(gson.toJson(help), "TeleportAction")))
        assertFalse(handle(Uri.parse("https://valmont-mobilites.example/aide")))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** A deep link in the form AppShortcutUpdater gives a shortcut (path and query; the host is not read). */
    private fun shortcut(action: String, type: String) = Uri.Builder().scheme("https").authority("actions.valmont.example")
        .path(type).appendQueryParameter("action", action).appendQueryParameter("action_type", type)
        .appendQueryParameter("use_action_resolver", "true").build()
}
