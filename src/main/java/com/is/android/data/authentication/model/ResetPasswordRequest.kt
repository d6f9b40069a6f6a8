/*
 * The body of a password reset sent to the user web service: the new password and the token of
 * the e-mailed reset link. The account's e-mail goes with it in the request (see
 * InstantUserService.resetPassword).
 */
package com.`is`.android.data.authentication.model

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
    @SerializedName("password") val password: String,
    @SerializedName("token") val token: String,
)
