/*
 * Calls the user web service for the password reset. Every answer becomes a Result: an error
 * status reaches the caller as Result.Error with the HTTP code and the raw error body the service
 * sent (the reset screen reads its code), and a failed call as Result.Error of its exception.
 */
package com.`is`.android.data.authentication

import com.calberio.core.utilities.result.Result
import com.`is`.android.data.authentication.model.ResetPasswordRequest
import com.`is`.android.data.remote.InstantUserService
import retrofit2.HttpException

class AuthenticationRemoteDataSource(private val service: InstantUserService) {

    suspend fun resetPassword(email: String, request: ResetPasswordRequest): Result<Unit> = try {
        val response = service.resetPassword(email, request)
        if (response.isSuccessful) Result.Success(Unit) else Result.error(HttpException(response))
    } catch (e: Exception) {
        Result.error(e)
    }
}
