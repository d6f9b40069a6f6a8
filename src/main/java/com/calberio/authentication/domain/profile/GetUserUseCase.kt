/*
 * Loads the current user's default profile from the repository's store and returns it wrapped in a
 * Result, turning any thrown exception into an error value.
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.option.requireData
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.fresh
import com.dropbox.android.external.store4.get

class GetUserUseCase(private val repo: UserRepository) {
    suspend operator fun invoke(refresh: Boolean = false): Result<UserInfo.Default> {
        return try {
            // fresh forces a fetch from the source when refresh is true; the default get may
            // answer from cache, and any exception from either path or from requireData is caught
            // below.
            val data = if (refresh) repo.user.fresh(Unit) else repo.user.get(Unit)
            Result.Success(data.requireData())
        } catch (e: Exception) {
            Result.Error(e)
        }
    }
}
