package com.calberio.authentication

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.authentication.ui.profile.password.ChangePasswordForm
import com.calberio.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The change-password form's rules: a new password without a digit breaks the network's password
 * rule, two new passwords that differ are refused on the confirmation, and a valid change passes.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordFormTest {

    private val form = ChangePasswordForm(ApplicationProvider.getApplicationContext<Context>().resources)

    @Test
    fun passwordRuleAndConfirmation() {
        form.oldPassword.data = "valmont2025"
        form.newPassword.data = "longpassword"
        form.confirmPassword.data = "longpassword"
        assertFalse(form.validate())
        assertEquals(R.string.signup_password_min_char_error, form.newPassword.hasError.get())

        form.newPassword.data = "abc12345"
        form.confirmPassword.data = "abc12346"
        assertFalse(form.validate())
        assertEquals(R.string.signup_password_confirm_different, form.confirmPassword.hasError.get())

        form.confirmPassword.data = "abc12345"
        assertTrue(form.validate())
    }
}
