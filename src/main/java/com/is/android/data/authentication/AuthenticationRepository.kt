/*
 * The password-reset side of the account: sets an account's new password through the remote
 * data source, which answers the web service's outcome as a Result.
 */
package com.`is`.android.data.authentication

import com.calberio.core.utilities.result.Result
import com.`is`.android.data.authentication.model.ResetPasswordRequest

class AuthenticationRepository(private val remoteDataSource: AuthenticationRemoteDataSource) {

    suspend fun resetPassword(email: String, request: ResetPasswordRequest): Result<Unit> =
        remoteDataSource.resetPassword(email, request)
}
