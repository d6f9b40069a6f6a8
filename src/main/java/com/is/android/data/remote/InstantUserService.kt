/*
 * Retrofit interface for the user web service (InstantUser/v1/, built in remoteDataSourceModule),
 * given to the password-reset data source: the new password of an account, set with the token of
 * the reset link e-mailed to it. The answer carries no data; a refusal comes back as an error
 * status with the service's error body.
 */
package com.`is`.android.data.remote

import com.`is`.android.data.authentication.model.ResetPasswordRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface InstantUserService {

    @POST("users/password")
    suspend fun resetPassword(@Query("email") email: String, @Body request: ResetPasswordRequest): Response<Unit>
}
