/*
 * The rules the account forms check before sending: the password rule of the network (a
 * resource, so each network sets its own), applied to a new password and its confirmation.
 */
package com.calberio.authentication.common

import android.content.res.Resources
import com.calberio.authentication.R

object AuthenticationRegx {
    fun getPasswordRegex(res: Resources): String = res.getString(R.string.authentication_password_regex)
}
