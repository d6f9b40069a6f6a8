/*
 * Calls the web services behind the user's account and returns each outcome as a Result. The
 * account itself (read, change, delete) goes to the Keycloak account service when the network
 * signs in through Keycloak (has_keycloak_authent, the same flag that picks the token
 * repository) and to the user web service otherwise; everything else goes to the user web
 * service, the user's transit passes to the transport service (UserCoreService) and the itinerary
 * preferences to the V3 service, for the current network. A new account is sent with the device's
 * language, so the server writes to the user in it. Any exception on the way (no connection, an
 * unreadable answer) is logged and returned as Result.Error, never thrown.
 */
package com.calberio.repository.authentication.data

import android.content.Context
import android.content.res.Resources
import com.google.gson.JsonParseException
import com.calberio.core.utilities.result.Result
import com.calberio.features.R
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.authentication.api.KasAccountService
import com.calberio.repository.authentication.api.UserCoreService
import com.calberio.repository.authentication.api.UserService
import com.calberio.repository.authentication.api.model.ChangePasswordRequest
import com.calberio.repository.authentication.api.model.CommunityRequest
import com.calberio.repository.authentication.api.model.DocumentStatusResponse
import com.calberio.repository.authentication.api.model.EditProfileRequest
import com.calberio.repository.authentication.api.model.ExternalUserRequest
import com.calberio.repository.authentication.api.model.LoyaltyResponse
import com.calberio.repository.authentication.api.model.RegisterUserRequest
import com.calberio.repository.authentication.api.model.ResetPasswordRequest
import com.calberio.repository.authentication.api.model.SocialLoginRequest
import com.calberio.repository.authentication.api.model.SocialUserResponse
import com.calberio.repository.authentication.api.model.UserAddressBody
import com.calberio.repository.authentication.api.model.UserPreferencesRequest
import com.calberio.repository.authentication.api.model.UserResponse
import com.calberio.repository.authentication.api.model.UserTransitPassesBody
import com.calberio.repository.authentication.api.model.ValidationCodeRequest
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import com.calberio.webservice.core.data.user.KasUserItineraryPreferencesResponse
import com.`is`.android.sharedextensions.hasFeatureFlag
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Every public method hands its request to call, so none of them throws for a failed network call.
 * Each returns a Result instead. Account, transit-pass and preference calls that take
 * appNetworkManager.id read it at call time, so they follow the network current at that moment.
 */
class UserRemoteDataSource(
    private val userService: UserService,
    private val kasAccountService: KasAccountService,
    private val userCoreService: UserCoreService,
    private val appNetworkManager: AppNetworkManager,
    private val resources: Resources,
    private val context: Context,
    private val instantCoreService: InstantCoreServiceV3,
) {

    /**
     * A getter, so the flag is read again on every access. Each of getUser, editProfile and
     * deleteAccount picks its service at call time.
     */
    private val keycloak: Boolean get() = context.hasFeatureFlag(R.bool.has_keycloak_authent)

    suspend fun getUser(): Result<UserResponse> = call("Failed fetching user") {
        // Only the account service is given the network id. The user service variant takes no
        // arguments.
        if (keycloak) kasAccountService.getUser(appNetworkManager.id) else userService.getUser()
    }

    suspend fun editProfile(request: EditProfileRequest): Result<UserResponse> = call("Failed editing profile") {
        if (keycloak) kasAccountService.editProfile(appNetworkManager.id, request) else userService.editProfile(request)
    }

    suspend fun deleteAccount(): Result<Unit> = call("Failed deleting account") {
        // Removes the account on the server only. UserLocalDataSource.clearUser is what empties
        // the tables on the device.
        if (keycloak) kasAccountService.deleteAccount(appNetworkManager.id) else userService.deleteAccount()
    }

    suspend fun registerUser(request: RegisterUserRequest): Result<Unit> = call("Failed creating account") {
        // The copy keeps every field of the request and overwrites language with the first
        // configured locale. For example, a device set to fr-FR sends "fr", whatever language the
        // caller put in the request.
        userService.registerUser(request.copy(language = resources.configuration.locales[0].language))
    }

    suspend fun changeAddress(address: UserAddressBody): Result<UserResponse> =
        call("Failed changing address") { userService.changeAddress(address) }

    suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> =
        call("Failed changing password") { userService.changePassword(ChangePasswordRequest(oldPassword, newPassword)) }

    suspend fun resetPassword(request: ResetPasswordRequest): Result<Unit> =
        call("Failed resetting password") { userService.resetPassword(request) }

    /**
     * Only phone is given, so the other fields of ValidationCodeRequest keep their defaults. The
     * same holds for the email and code variants below.
     */
    suspend fun updatePhone(phone: String): Result<UserResponse> =
        call("Failed updating phone") { userService.updatePhone(ValidationCodeRequest(phone = phone)) }

    suspend fun sendPhoneCode(phone: String): Result<Unit> =
        call("Failed sending code") { userService.sendPhoneCode(ValidationCodeRequest(phone = phone)) }

    suspend fun confirmPhoneCode(phone: String, code: String): Result<Unit> =
        call("Failed confirming code") { userService.confirmPhoneCode(ValidationCodeRequest(phone = phone, code = code)) }

    suspend fun sendEmailCode(email: String): Result<Unit> =
        call("Failed sending code") { userService.sendEmailCode(ValidationCodeRequest(email = email)) }

    suspend fun confirmEmailCode(email: String, code: String): Result<Unit> =
        call("Failed confirming code") { userService.confirmEmailCode(ValidationCodeRequest(email = email, code = code)) }

    suspend fun updateImage(image: RequestBody): Result<UserResponse> =
        call("Failed updating image") { userService.updateImage(image) }

    suspend fun uploadDocument(document: MultipartBody.Part): Result<Unit> =
        call("Failed uploading document") { userService.uploadDocument(document) }

    suspend fun getDocumentStatus(): Result<DocumentStatusResponse> =
        call("Failed fetching document status") { userService.getDocumentStatus() }

    suspend fun updatePreferences(request: UserPreferencesRequest): Result<Unit> =
        call("Failed updating preferences") { userService.updatePreferences(request) }

    suspend fun joinCommunity(id: String, email: String, code: String): Result<Unit> =
        call("Failed joining community") { userService.joinCommunity(id, CommunityRequest(email, code)) }

    /**
     * Unlike joinCommunity, the email goes as a separate argument rather than in a
     * CommunityRequest body, and no code is sent.
     */
    suspend fun leaveCommunity(id: String, email: String): Result<Unit> =
        call("Failed leaving community") { userService.leaveCommunity(id, email) }

    suspend fun getLoyaltyPoints(email: String): Result<LoyaltyResponse> =
        call("Failed fetching loyalty points") { userService.getLoyaltyPoints(email) }

    suspend fun createExternalUser(request: ExternalUserRequest): Result<Unit> =
        call("Failed creating external user") { userService.createExternalUser(request) }

    suspend fun loginWithSocial(request: SocialLoginRequest): Result<SocialUserResponse> =
        call("Failed signing in") { userService.loginWithSocial(request) }

    /**
     * The result carries the passes as the transport service answers them, not the list that was
     * sent.
     */
    suspend fun saveTransitPasses(passIds: List<String>): Result<UserTransitPassesBody> =
        call("Failed saving transit passes") { userCoreService.saveTransitPasses(appNetworkManager.id, UserTransitPassesBody(passIds)) }

    /**
     * Resets the passes on the server for the current network only. The rows kept on the device
     * are cleared separately through UserLocalDataSource.clearTransitPasses.
     */
    suspend fun resetTransitPasses(): Result<Unit> =
        call("Failed resetting transit passes") { userCoreService.resetTransitPasses(appNetworkManager.id) }

    suspend fun getItineraryPreferences(): Result<KasUserItineraryPreferencesResponse> =
        call("Failed fetching preferences") { instantCoreService.getUserItineraryPreferences(appNetworkManager.id) }

    /**
     * The caller gets back the preferences the V3 service answers with. Those are the values to
     * keep, not the argument.
     */
    suspend fun updateItineraryPreferences(preferences: KasUserItineraryPreferencesResponse): Result<KasUserItineraryPreferencesResponse> =
        call("Failed updating preferences") { instantCoreService.updateUserItineraryPreferences(appNetworkManager.id, preferences) }

    /**
     * Makes the call and parses its answer; an exception becomes Result.Error with "No internet
     * connection" for connectivity failures and the operation's message otherwise.
     */
    private suspend inline fun <reified T> call(failure: String, request: () -> Response<T>): Result<T> = try {
        // Only exceptions thrown by the request or by parse() reach the catch below. Whatever
        // Result parse() produces from the response is returned unchanged.
        request().parse()
    } catch (exception: Exception) {
        // Every failure is logged as a warning, connectivity ones included, before any message is
        // chosen.
        Timber.w(exception)
        // Parse failures are also reported with the expected type's name, which is why T is
        // reified. A failing getUser reports "UserResponse", and a class without a simple name
        // falls back to "Response".
        if (exception is JsonParseException) {
            Timber.parser(e = exception, data = T::class.simpleName ?: "Response", desc = "Parsing failed")
        }
        // For example, an UnknownHostException raised while offline gives "No internet
        // connection". A JsonParseException in editProfile gives "Failed editing profile".
        val message = when (exception) {
            is SocketTimeoutException,
            is ConnectException,
            is UnknownHostException -> "No internet connection"

            else -> failure
        }
        // The original exception stays as the cause, so callers can still tell the failures apart
        // past the message.
        Result.Error(NetworkCallException(message, exception))
    }
}
