/*
 * Decides what the OpenID entry screen's register link does. A network may bind its own handler
 * (an in-app registration); the default one opens the network's registration page.
 */
package com.calberio.authentication.data.openid

import android.content.Context

interface AuthenticationOpenIdActionHandler {
    fun register(context: Context): OpenIdAction
}
