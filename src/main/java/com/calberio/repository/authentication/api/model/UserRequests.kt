/*
 * The bodies the app sends to the user web service: a new account, profile changes, a password
 * change or reset, a phone or e-mail to validate with the code received, notification
 * preferences, a community to join, an external (loyalty) account, a social sign-in, and the
 * transit passes the user holds. The answers that carry data are here too (social sign-in,
 * loyalty points, document check, transit passes).
 */
package com.calberio.repository.authentication.api.model

import com.google.gson.annotations.SerializedName

data class RegisterUserRequest(
    @SerializedName("email") val email: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("password") val password: String,
    @SerializedName("birthdate") val birthdate: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("transitPassProvider") val transitPassProvider: String,
    @SerializedName("transitPassNumber") val transitPassNumber: String,
    @SerializedName("language") val language: String? = null,
)

data class EditProfileRequest(
    @SerializedName("email") val email: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("birthdate") val birthdate: String,
)

data class ChangePasswordRequest(
    @SerializedName("oldPassword") val oldPassword: String,
    @SerializedName("newPassword") val newPassword: String,
)

/** Without password and token it asks for a reset link; with them it sets the new password. */
data class ResetPasswordRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String? = null,
    @SerializedName("token") val token: String? = null,
)

data class ValidationCodeRequest(
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("code") val code: String? = null,
)

data class UserPreferencesRequest(
    @SerializedName("acceptSmokers") val acceptSmokers: Boolean,
    @SerializedName("smsNotification") val smsNotification: Boolean,
    @SerializedName("emailNotification") val emailNotification: Boolean,
)

data class CommunityRequest(
    @SerializedName("email") val email: String,
    @SerializedName("code") val code: String? = null,
)

data class ExternalUserRequest(
    @SerializedName("email") val email: String,
    @SerializedName("login") val login: String,
    @SerializedName("password") val password: String,
)

data class SocialLoginRequest(
    @SerializedName("login") val login: String,
    @SerializedName("password") val password: String,
    @SerializedName("provider") val provider: String,
)

/** What the social provider knows of the user, to fill in the registration form. */
data class SocialUserResponse(
    @SerializedName("email") val email: String,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("phone") val phone: String? = null,
)

data class LoyaltyResponse(
    @SerializedName("points") val points: Int,
)

data class DocumentStatusResponse(
    @SerializedName("statusKyc") val statusKyc: String? = null,
)

data class UserTransitPassesBody(
    @SerializedName("passes") val passes: List<String>,
)
