/*
 * Calls SendEmailUseCase with an address, subject and body, then unwraps the started chooser to
 * check the mailto intent inside it. A second call is made under strict activity resolution and
 * must return an error rather than throw.
 */
package com.calberio.core.domain

import android.app.Activity
import android.content.Intent
import com.calberio.core.utilities.result.Result
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SendEmailUseCase hands a mailto intent to the system chooser, or reports that nothing can send it. */
@RunWith(RobolectricTestRunner::class)
class SendEmailUseCaseTest {

    @Test
    fun opensTheChooserWithTheMailAndReportsWhenNoAppCanSendIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sendEmail = SendEmailUseCase()

        // The arguments are the recipient, the subject and the body.
        val result = sendEmail(activity, "help@example.org", "Lost item", "Left my bag on line 2")

        assertEquals(Result.Success(Unit), result)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Send an e-mail with…", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        // The typed getParcelableExtra overload is deprecated on newer API levels, hence the
        // suppression.
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The URI has no address part; the recipient travels only in EXTRA_EMAIL, as a one-element
        // array.
        assertEquals("mailto:", mail.data.toString())
        assertArrayEquals(arrayOf("help@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Lost item", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Left my bag on line 2", mail.getStringExtra(Intent.EXTRA_TEXT))

        // No activity on the device answers the chooser: the use case returns an error instead of crashing.
        shadowOf(activity.application).checkActivities(true)
        // This call leaves out the body, so it relies on that parameter's default.
        val failed = sendEmail(activity, "help@example.org", "Lost item")
        // Only the Error case is checked, not what it carries.
        assertTrue(failed is Result.Error)
    }
}
