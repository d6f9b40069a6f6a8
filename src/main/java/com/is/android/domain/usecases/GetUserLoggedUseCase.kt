/*
 * The signed-in user, read once, through the legacy user manager: nobody is signed in while the
 * manager has no user token, and the answer is then an Error without asking the server. Otherwise
 * the user's profile is read from the user repository's store (its cached copy when there is one)
 * and answered as a Success; a failed read is an Error.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.option.requireData
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.auth.GetAuthenticatedUserUseCase
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.get
import com.`is`.android.domain.user.datasource.UserManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetUserLoggedUseCase(private val userManager: UserManager) : GetAuthenticatedUserUseCase, KoinComponent {

    override suspend fun invoke(): Result<UserInfo> {
        if (!userManager.userLogged()) return Result.Error(IllegalStateException("No user logged in"))
        return try {
            Result.Success(get<UserRepository>().user.get(Unit).requireData())
        } catch (e: Exception) {
            Result.Error(e)
        }
    }
}
