/*
 * What the OpenID entry screen does when the user asks to create an account: start an intent (the
 * network's registration page in the browser) or open a screen of the app with its arguments.
 */
package com.calberio.authentication.data.openid

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

sealed class OpenIdAction {
    data class OpenIntent(val intent: Intent) : OpenIdAction()
    data class OpenFragment(val fragment: Fragment, val bundle: Bundle? = null) : OpenIdAction()
}
