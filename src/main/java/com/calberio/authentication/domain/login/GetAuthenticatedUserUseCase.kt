/*
 * The signed-in user, read once from the account store (from the service, or the kept user when it
 * cannot be reached). Nobody signed in, or an account that cannot be read, answers an error.
 */
package com.calberio.authentication.domain.login

import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.get

class GetAuthenticatedUserUseCase(
    private val repository: UserRepository,
) : com.calberio.feature.interop.auth.GetAuthenticatedUserUseCase {
    override suspend fun invoke(): Result<UserInfo> = try {
        repository.user.get(Unit).orNull()?.let { Result.Success(it) } ?: Result.Error(NoDataException())
    } catch (e: Exception) {
        Result.error(e)
    }
}
