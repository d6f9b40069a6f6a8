/*
 * Drives OpenBrowserUseCase against a real activity to show that a link is started only after the
 * user confirms the leaving alert. The test then turns on strict activity resolution so that
 * nothing can open a second link, and checks that the error alert appears instead. Both calls
 * reuse the same use case and activity, and the order matters: the strict check is switched on
 * only after the first link has opened.
 */
package com.calberio.core.domain

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.calberio.sdktagmanager.SDKTagManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A link is opened after the "you are leaving the app" alert; with no browser, an error alert shows. */
@RunWith(RobolectricTestRunner::class)
class OpenBrowserUseCaseTest {

    @Test
    fun opensTheLinkOnlyOnceTheUserAgreesAndSaysWhenNothingCanOpenIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The tag manager is built with null for each of its three arguments; the test makes no
        // assertion about tagging.
        val openBrowser = OpenBrowserUseCase(SDKTagManager(null, null, null))

        // The use case is called as a function with the activity that hosts the alert and the link
        // to open.
        openBrowser(activity, "https://valmont-mobilites.example/aide")

        // Nothing is opened before the user answers the alert.
        assertNull(shadowOf(activity).nextStartedActivity)
        // The cast fails the test if the latest dialog is not an AppCompat AlertDialog.
        val leaving = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(
            "You are about to leave Instant. Continue?",
            leaving.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        leaving.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs any work queued by the click before the started activity is
        // read.
        ShadowLooper.idleMainLooper()
        // nextStartedActivity removes the intent it returns, so later reads see only activities
        // started after this point.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://valmont-mobilites.example/aide", opened.dataString)

        // No app can open links: the use case shows the generic error instead of crashing.
        shadowOf(activity.application).checkActivities(true)
        openBrowser(activity, "https://valmont-mobilites.example/horaires")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(
            "Something went wrong. Please try again.",
            error.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
    }
}
