/*
 * Signs the user in with the page an OpenID provider redirected to: the repository takes the
 * authorization code from that URL, exchanges it for the user's tokens and reads the account.
 * The result says whether the sign-in went through.
 */
package com.calberio.authentication.domain.openid

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

class OpenIdLoginUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(redirectUrl: String): Result<Unit> =
        repository.openIdLogin(provider = PROVIDER, openIdRedirectUrl = redirectUrl)

    companion object {
        /** The provider name kept for a sign-in through an OpenID login page. */
        const val PROVIDER = "OPENID"
    }
}
