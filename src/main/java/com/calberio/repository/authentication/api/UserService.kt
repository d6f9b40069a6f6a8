/*
 * Retrofit interface for the signed-in user's account on the user web service (InstantUser/v1/,
 * relative to the Retrofit base URL): the account itself (read, create, change, delete), its
 * password, phone and e-mail checks, picture, documents, preferences, communities, loyalty points,
 * external and social accounts, and the vehicles the user offers for ride sharing. Every function
 * returns the raw Response, so callers check the status code themselves; a call with nothing to
 * answer gets an empty object, read as Unit.
 */
package com.calberio.repository.authentication.api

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
import com.calberio.repository.authentication.api.model.ValidationCodeRequest
import com.calberio.webservice.ridesharing.user.UserVehicleRequest
import com.calberio.webservice.ridesharing.user.UserVehicleResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

    @GET("users/me")
    suspend fun getUser(): Response<UserResponse>

    @POST("users")
    suspend fun registerUser(@Body request: RegisterUserRequest): Response<Unit>

    @PUT("users/me")
    suspend fun editProfile(@Body request: EditProfileRequest): Response<UserResponse>

    @DELETE("users/me")
    suspend fun deleteAccount(): Response<Unit>

    @PUT("users/me/address")
    suspend fun changeAddress(@Body address: UserAddressBody): Response<UserResponse>

    @PUT("users/me/password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): Response<Unit>

    /** A reset link for the e-mail, or, with the token of that link, the new password. */
    @POST("users/password")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): Response<Unit>

    @PUT("users/me/phone")
    suspend fun updatePhone(@Body request: ValidationCodeRequest): Response<UserResponse>

    @POST("validation/phone")
    suspend fun sendPhoneCode(@Body request: ValidationCodeRequest): Response<Unit>

    @POST("validation/phone/confirm")
    suspend fun confirmPhoneCode(@Body request: ValidationCodeRequest): Response<Unit>

    @POST("validation/email")
    suspend fun sendEmailCode(@Body request: ValidationCodeRequest): Response<Unit>

    @POST("validation/email/confirm")
    suspend fun confirmEmailCode(@Body request: ValidationCodeRequest): Response<Unit>

    @PUT("users/me/image")
    suspend fun updateImage(@Body image: RequestBody): Response<UserResponse>

    @Multipart
    @POST("users/me/documents")
    suspend fun uploadDocument(@Part document: MultipartBody.Part): Response<Unit>

    @GET("users/me/documents/status")
    suspend fun getDocumentStatus(): Response<DocumentStatusResponse>

    @PUT("users/me/preferences")
    suspend fun updatePreferences(@Body request: UserPreferencesRequest): Response<Unit>

    @POST("users/me/communities/{communityId}")
    suspend fun joinCommunity(@Path("communityId") id: String, @Body request: CommunityRequest): Response<Unit>

    @DELETE("users/me/communities/{communityId}")
    suspend fun leaveCommunity(@Path("communityId") id: String, @Query("email") email: String): Response<Unit>

    @GET("users/loyalty")
    suspend fun getLoyaltyPoints(@Query("email") email: String): Response<LoyaltyResponse>

    @POST("users/external")
    suspend fun createExternalUser(@Body request: ExternalUserRequest): Response<Unit>

    @POST("users/social")
    suspend fun loginWithSocial(@Body request: SocialLoginRequest): Response<SocialUserResponse>

    @POST("users/me/vehicles")
    suspend fun addNewVehicle(
        @Body request: UserVehicleRequest
    ): Response<UserVehicleResponse>

    @PUT("users/me/vehicles/{vehicleId}")
    suspend fun updateVehicle(
        @Path("vehicleId") id: Long,
        @Body request: UserVehicleRequest
    ): Response<UserVehicleResponse>

    @DELETE("users/me/vehicles/{vehicleId}")
    suspend fun deleteVehicle(
        @Path("vehicleId") id: Long
    ): Response<Unit>
}
