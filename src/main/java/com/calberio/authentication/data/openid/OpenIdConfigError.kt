/*
 * Why the OpenID entry screen could not get a sign-in provider: no connection, or any other
 * failure of the sign-in options call. The screen shows a message for each.
 */
package com.calberio.authentication.data.openid

enum class OpenIdConfigError {
    NETWORK,
    UNKNOWN,
}
