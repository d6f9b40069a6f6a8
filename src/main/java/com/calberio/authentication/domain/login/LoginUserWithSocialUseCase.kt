/*
 * Signs the user in through a social account (the provider's user name and token): the user
 * service answers the user as it knows them, so that the registration can start from it.
 */
package com.calberio.authentication.domain.login

import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.RegisterUser
import com.calberio.sdk.feature.auth.UserRepository

class LoginUserWithSocialUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(username: String, password: String, provider: String): Result<RegisterUser> =
        repository.loginWithSocial(username, password, provider)
}
