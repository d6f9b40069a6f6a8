/*
 * The default register link of the OpenID entry screen: the network's registration page
 * (registration_url) opened in the browser.
 */
package com.calberio.authentication.data.openid

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calberio.authentication.R

class DefaultAuthenticationOpenIdActionHandler : AuthenticationOpenIdActionHandler {
    override fun register(context: Context): OpenIdAction = OpenIdAction.OpenIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.registration_url)))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
