/*
 * A way to sign in that the network offers: with login and password (Credentials), or through an
 * OpenID provider (OpenId) whose login page (authorizeUri) the web view opens until it reaches the
 * redirectUri. Parcelable, so the chosen option travels to the login screen in its arguments.
 */
package com.calberio.authentication.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class AuthenticationConfiguration : Parcelable {
    abstract val name: String
    abstract val authorizeUri: String?
    abstract val redirectUri: String?

    @Parcelize
    data class Credentials(override val name: String) : AuthenticationConfiguration() {
        override val authorizeUri: String? get() = null
        override val redirectUri: String? get() = null
    }

    @Parcelize
    data class OpenId(
        override val name: String,
        override val authorizeUri: String,
        override val redirectUri: String,
        val clientId: String?,
    ) : AuthenticationConfiguration()
}
