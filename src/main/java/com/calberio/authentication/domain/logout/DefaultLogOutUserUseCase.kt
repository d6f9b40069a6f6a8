/*
 * Signs the user out: the features' pre-logout action runs first, then the repository forgets the
 * tokens and the kept user. A failing pre-logout action does not keep the user signed in.
 */
package com.calberio.authentication.domain.logout

import com.calberio.feature.interop.auth.LogOutUserUseCase
import com.calberio.log.Timber
import com.calberio.sdk.feature.auth.UserRepository

class DefaultLogOutUserUseCase(
    private val repository: UserRepository,
    private val preLogoutAction: PreLogoutAction,
) : LogOutUserUseCase {
    override suspend fun invoke() {
        runCatching { preLogoutAction() }.onFailure { Timber.w(it) }
        repository.logout()
    }
}
