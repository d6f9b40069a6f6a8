/*
 * Deletes the user's account: the features' pre-logout action drops what they keep of the user,
 * the account service deletes the account (the repository then signs out on the device), and the
 * account's community codes kept by the user manager are forgotten. A refused deletion changes
 * nothing on the device.
 */
package com.calberio.authentication.domain.profile

import android.content.Context
import com.calberio.authentication.domain.logout.PreLogoutAction
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import kotlinx.coroutines.withContext

class DeleteAccountUseCase(
    private val context: Context,
    private val repository: UserRepository,
    private val preLogoutAction: PreLogoutAction,
    private val dispatchers: CoroutinesDispatcherProvider,
) {
    suspend operator fun invoke(): Result<Unit> = withContext(dispatchers.io) {
        repository.deleteAccount().also {
            if (it is Result.Success) {
                preLogoutAction()
                context.deleteSharedPreferences(USER_MANAGER_PREFERENCES)
            }
        }
    }

    private companion object {
        /** The preferences where the user manager keeps the account's community codes. */
        const val USER_MANAGER_PREFERENCES = "user_manager"
    }
}
