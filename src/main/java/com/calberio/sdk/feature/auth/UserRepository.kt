/*
 * Declares the operations for signing in, registering and managing the signed-in user's profile,
 * transit passes, communities, documents and verification codes. User data is read through Store
 * instances keyed by Unit, so each one holds a single entry for the whole repository. Option lets
 * that entry be empty when no user is present. Every write is a suspend function that returns the
 * core Result type. The one exception is logout, which returns nothing.
 */
package com.calberio.sdk.feature.auth

import com.dropbox.android.external.store4.Store
import com.calberio.core.utilities.option.Option
import com.calberio.model.authentication.data.RegisterUser
import com.calberio.model.authentication.data.profile.UserDocumentStatus
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.authentication.data.user.UserLoyaltyStatus
import com.calberio.model.core.data.journey.TripPlanner
import kotlinx.coroutines.flow.Flow
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface UserRepository {

    /**
     * The Unit key means there is only one cached entry. The Option wrapper lets the store hold an
     * empty value instead of a user.
     */
    val user: Store<Unit, Option<UserInfo.Default>>
    /**
     * This is a plain, non-suspending value of the ride-sharing variant, for Java callers that
     * cannot collect a Store. Kotlin code is pointed to user instead.
     */
    @Deprecated(message = "Use to easily get the user in java files. You should use [user] if not")
    val legacyUser : UserInfo.RideSharing

    /**
     * It has the same single-entry Store shape as user, but it holds the UserInfo.RideSharing
     * variant.
     */
    val userRideSharing : Store<Unit, Option<UserInfo.RideSharing>>

    /**
     * The element type is non-null with no Option wrapper, so subscribers only ever receive a
     * present user.
     */
    val optionalUser : Flow<UserInfo.Default>

    /**
     * It takes the provider name and the redirect URL for the OpenID flow. Success carries no
     * data.
     */
    suspend fun openIdLogin(
        provider: String,
        openIdRedirectUrl: String
    ): com.calberio.core.utilities.result.Result<Unit>
    suspend fun login(username: String, password: String, provider: String): com.calberio.core.utilities.result.Result<Unit>
    /**
     * Unlike login, a success here carries a RegisterUser instead of Unit.
     */
    suspend fun loginWithSocial(username: String, password: String, provider: String): com.calberio.core.utilities.result.Result<RegisterUser>
    suspend fun createExternalUser(email: String, login: String, password: String): com.calberio.core.utilities.result.Result<Unit>
    /**
     * All nine fields are plain strings. Any format rules, such as those for birthdate, belong to
     * the implementation.
     */
    suspend fun registerUser(
        email: String,
        phone: String,
        firstName: String,
        lastName: String,
        password: String,
        birthdate: String,
        provider: String,
        transitPassProvider: String,
        transitPassNumber: String
    ): com.calberio.core.utilities.result.Result<Unit>

    suspend fun updateTripPreferences(tripPlanner: TripPlanner): com.calberio.core.utilities.result.Result<Unit>
    suspend fun editProfile(
        email: String,
        phone: String,
        firstName: String,
        lastName: String,
        birthdate: String
    ): com.calberio.core.utilities.result.Result<Unit>

    suspend fun changeAddress(newAddress: UserAdress): com.calberio.core.utilities.result.Result<Unit>
    /**
     * The password and token may be null here, unlike the email-only overload below.
     */
    suspend fun resetPassword(email: String, password: String?, token: String?): com.calberio.core.utilities.result.Result<Unit>
    suspend fun resetPassword(email: String): com.calberio.core.utilities.result.Result<Unit>
    suspend fun changePassword(oldPassword: String, newPassword: String): com.calberio.core.utilities.result.Result<Unit>
    suspend fun resetTransitPasses(): com.calberio.core.utilities.result.Result<Unit>
    suspend fun saveTransitPasses(): com.calberio.core.utilities.result.Result<Unit>
    suspend fun toggleTransitPass(passId: String, enabled: Boolean): com.calberio.core.utilities.result.Result<Unit>
    suspend fun getSavedTripPlannerPreferences(): com.calberio.core.utilities.result.Result<TripPlanner>
    suspend fun getLoyaltyPoints(email: String): com.calberio.core.utilities.result.Result<UserLoyaltyStatus>
    suspend fun updateImage(request: RequestBody): com.calberio.core.utilities.result.Result<Unit>
    suspend fun joinCommunity(
        email: String,
        id: String,
        code: String
    ): com.calberio.core.utilities.result.Result<Unit>
    suspend fun leaveCommunity(userEmail: String, id: String): com.calberio.core.utilities.result.Result<Unit>
    /**
     * This is the only member with no Result, so its failures are not reported as a value.
     */
    suspend fun logout()
    suspend fun updatePhone(phone: String): com.calberio.core.utilities.result.Result<Unit>
    suspend fun confirmValidationCodeForPhone(phone: String, code: String): com.calberio.core.utilities.result.Result<Unit>
    suspend fun sendValidationCodeToPhone(phone: String): com.calberio.core.utilities.result.Result<Unit>
    suspend fun confirmValidationCodeForMail(email: String, code: String): com.calberio.core.utilities.result.Result<Unit>
    suspend fun sendValidationCodeToEmail(email: String): com.calberio.core.utilities.result.Result<Unit>
    /**
     * It takes a ready multipart part, so the caller builds the file part and its headers.
     */
    suspend fun upploadUserDocument(document: MultipartBody.Part): com.calberio.core.utilities.result.Result<Unit>
    suspend fun updatePreferences(
        acceptSmokers: Boolean,
        smsNotification: Boolean,
        emailNotification: Boolean
    ): com.calberio.core.utilities.result.Result<Unit>

    suspend fun getUserDocumentStatus(): com.calberio.core.utilities.result.Result<UserDocumentStatus>
    suspend fun deleteAccount(): com.calberio.core.utilities.result.Result<Unit>
}
