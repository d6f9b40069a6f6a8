/*
 * Loads the current user's ride-sharing profile from the repository's store and returns it wrapped
 * in a Result, so callers handle failures as values instead of exceptions.
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.option.requireData
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.fresh
import com.dropbox.android.external.store4.get

class GetRideSharingUserUseCase(private val repo: UserRepository) {
    suspend operator fun invoke(refresh: Boolean = false): Result<UserInfo.RideSharing> {
        return try {
            // With refresh true, Store's fresh fetches from the source, while get may return
            // cached data; any exception from either path or from requireData becomes
            // Result.Error.
            val data = if (refresh) repo.userRideSharing.fresh(Unit) else repo.userRideSharing.get(Unit)
            Result.Success(data.requireData())
        } catch (e: Exception) {
            Result.Error(e)
        }
    }
}
