/*
 * The signed-in user's account, as the app's screens use it. user and userRideSharing are stores
 * of the account (None while nobody is signed in): a fetch asks the account service and keeps the
 * answer on the device, and falls back to the kept user when the service cannot be reached. A
 * sign-in goes through the token repository of the network's sign-in mode (the legacy OAuth
 * tokens take a login and password, the Keycloak tokens also the OpenID/Keycloak login page's
 * code), then reads the account. Changes to the account are sent to the service and the answer is
 * kept; signing out or deleting the account forgets the tokens, the kept user and the stores'
 * copies. The itinerary preferences are read from and saved to the account, and kept as the
 * device's trip planner.
 */
package com.calberio.repository.authentication.data

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import androidx.core.content.edit
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.result.Result
import com.calberio.features.R
import com.calberio.log.Timber
import com.calberio.model.authentication.data.RegisterUser
import com.calberio.model.authentication.data.profile.UserDocumentStatus
import com.calberio.model.authentication.data.user.UserAdress
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.authentication.data.user.UserLoyaltyStatus
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.repository.authentication.api.model.EditProfileRequest
import com.calberio.repository.authentication.api.model.ExternalUserRequest
import com.calberio.repository.authentication.api.model.RegisterUserRequest
import com.calberio.repository.authentication.api.model.ResetPasswordRequest
import com.calberio.repository.authentication.api.model.SocialLoginRequest
import com.calberio.repository.authentication.api.model.UserAddressBody
import com.calberio.repository.authentication.api.model.UserPreferencesRequest
import com.calberio.repository.authentication.api.model.UserResponse
import com.calberio.repository.authentication.data.local.UserEntity
import com.calberio.repository.core.data.configuration.ConfigurationRepository
import com.calberio.repository.core.data.token.DefaultTokenRepository
import com.calberio.repository.core.data.token.LegacyTokenRepository
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.token.local
import com.calberio.sdk.feature.auth.UserRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.webservice.core.data.user.KasUserItineraryPreferencesResponse
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.dropbox.android.external.store4.fresh
import com.`is`.android.data.user.model.StatusKyc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Local reads and writes all run inside withContext(dispatchersProvider.io); the remote data
 * source is called on the caller's dispatcher and its Result is passed on, mapped or unwrapped to
 * Unit.
 */
internal class DefaultUserRepository(
    private val localDataSource: UserLocalDataSource,
    private val remoteDataSource: UserRemoteDataSource,
    private val tokenRepository: TokenRepository,
    private val defaultSharedPreferences: SharedPreferences,
    private val resources: Resources,
    private val configurationRepository: ConfigurationRepository,
    private val context: Context,
    private val dispatchersProvider: CoroutinesDispatcherProvider,
) : UserRepository {

    /**
     * Keyed by Unit, so the store holds one entry; with no source of truth it caches only in
     * memory, and clear(Unit) makes the next read call fetchUser again. A null entity becomes
     * Option.None rather than an error.
     */
    override val user: Store<Unit, Option<UserInfo.Default>> = StoreBuilder.from(
        Fetcher.of { _: Unit -> fetchUser()?.toDefault().toOption() }
    ).build()

    /**
     * A separate fetcher, so reading both stores asks the service twice; it keeps only the id,
     * names and e-mail of the account.
     */
    override val userRideSharing: Store<Unit, Option<UserInfo.RideSharing>> = StoreBuilder.from(
        Fetcher.of { _: Unit -> fetchUser()?.toRideSharing().toOption() }
    ).build()

    /**
     * Blocks the calling thread until the DAO's flow gives its current row, and throws
     * IllegalStateException with the no-user message when no user is kept.
     */
    @Deprecated(message = "Use to easily get the user in java files. You should use [user] if not")
    override val legacyUser: UserInfo.RideSharing
        get() = runBlocking(dispatchersProvider.io) { localDataSource.user.first() }?.toRideSharing()
            ?: throw IllegalStateException(resources.getString(R.string.auth_error_no_user))

    /**
     * filterNotNull means nothing is emitted while no user is kept, rather than null; each later
     * change of the kept row is emitted again.
     */
    override val optionalUser: Flow<UserInfo.Default>
        get() = localDataSource.user.filterNotNull().map { it.toDefault() }

    /**
     * The account from the service, kept on the device; null when nobody is signed in (the kept
     * user is forgotten then), also when the user signs out while it is read. A failed call answers
     * the kept user, or throws when there is none.
     */
    private suspend fun fetchUser(): UserEntity? {
        val remote = if (tokenRepository.hasConnectedUser()) remoteDataSource.getUser() else null
        if (remote == null || !tokenRepository.hasConnectedUser()) {
            withContext(dispatchersProvider.io) { localDataSource.clearUser() }
            return null
        }
        // On success the answer is saved, then read back through the DAO, so the store gets the
        // entity as kept, address included. On failure the kept user is answered: offline after an
        // earlier sign-in gives that user, offline with nothing kept throws the call's exception,
        // which the store passes on as an error.
        return when (remote) {
            is Result.Success -> withContext(dispatchersProvider.io) {
                localDataSource.saveUser(remote.data)
                localDataSource.user.first()
            }
            is Result.Error -> withContext(dispatchersProvider.io) { localDataSource.user.first() }
                ?: throw remote.exception
        }
    }

    /**
     * Only the Keycloak token repository can trade a login page's code for tokens; with the legacy
     * one the call fails before anything is read.
     */
    override suspend fun openIdLogin(provider: String, openIdRedirectUrl: String): Result<Unit> {
        val keycloak = tokenRepository as? DefaultTokenRepository
            ?: return Result.Error(IllegalStateException(resources.getString(R.string.auth_error_signin_mode)))
        // The configuration is read on every call; its error is returned as it is, before the
        // redirect is looked at.
        val configuration = when (val config = configurationRepository.getConfiguration()) {
            is Result.Success -> config.data
            is Result.Error -> return config
        }
        // Only the redirect of this app's sign-in client carries a code meant for it.
        val code = Uri.parse(openIdRedirectUrl).getQueryParameter("code")
            ?.takeIf { openIdRedirectUrl.startsWith(configuration.redirectUrl) }
            ?: return Result.Error(IllegalArgumentException(resources.getString(R.string.auth_error_signin_link)))
        // Example: a redirect that begins with the configured redirect URL and carries code=abc
        // sends abc here; one from elsewhere, or without a code, has already returned the sign-in
        // link error. The provider is remembered only once the code gave tokens.
        return when (val token = keycloak.login(code)) {
            is Result.Success -> signedIn(provider)
            is Result.Error -> token
        }
    }

    /**
     * Both branches call login(username, password), each on its own smart-cast type; any other
     * TokenRepository answers the sign-in mode error without a call.
     */
    override suspend fun login(username: String, password: String, provider: String): Result<Unit> {
        val token = when (tokenRepository) {
            is LegacyTokenRepository -> tokenRepository.login(username, password)
            is DefaultTokenRepository -> tokenRepository.login(username, password)
            else -> return Result.Error(IllegalStateException(resources.getString(R.string.auth_error_signin_mode)))
        }
        // A failed token call is returned as it is, and nothing is remembered.
        return when (token) {
            is Result.Success -> signedIn(provider)
            is Result.Error -> token
        }
    }

    /** Remembers how the user signed in and reads the account once, so the screens show it. */
    private suspend fun signedIn(provider: String): Result<Unit> {
        // Kept in the default shared preferences under PREF_LOGIN_PROVIDER, which logout removes
        // again.
        defaultSharedPreferences.edit { putString(PREF_LOGIN_PROVIDER, provider) }
        // userRideSharing is only emptied, so it fetches when next read, while user is read at
        // once; a failure of that read is only logged, so the sign-in still succeeds once tokens
        // were obtained.
        userRideSharing.clear(Unit)
        runCatching { user.fresh(Unit) }.onFailure { Timber.w(it) }
        return Result.Success(Unit)
    }

    /**
     * No sign-in happens here: the service's view of the social account becomes a RegisterUser to
     * fill the form. Missing names become empty strings, the phone may stay null, and password is
     * the one given to this method, as the answer carries none.
     */
    override suspend fun loginWithSocial(username: String, password: String, provider: String): Result<RegisterUser> =
        when (val social = remoteDataSource.loginWithSocial(SocialLoginRequest(username, password, provider))) {
            is Result.Success -> with(social.data) { Result.Success(RegisterUser(email, firstName.orEmpty(), lastName.orEmpty(), phone, password)) }
            is Result.Error -> social
        }

    override suspend fun createExternalUser(email: String, login: String, password: String): Result<Unit> =
        remoteDataSource.createExternalUser(ExternalUserRequest(email, login, password))

    /**
     * Only creates the account; language is left at its default null, and nothing is kept on the
     * device or signed in.
     */
    override suspend fun registerUser(
        email: String,
        phone: String,
        firstName: String,
        lastName: String,
        password: String,
        birthdate: String,
        provider: String,
        transitPassProvider: String,
        transitPassNumber: String
    ): Result<Unit> = remoteDataSource.registerUser(
        RegisterUserRequest(email, phone, firstName, lastName, password, birthdate, provider, transitPassProvider, transitPassNumber)
    )

    /**
     * The device's trip planner is replaced only after the service accepted the preferences; an
     * error leaves it as it was.
     */
    override suspend fun updateTripPreferences(tripPlanner: TripPlanner): Result<Unit> =
        when (val saved = remoteDataSource.updateItineraryPreferences(tripPlanner.toPreferences())) {
            is Result.Success -> {
                withContext(dispatchersProvider.io) { localDataSource.saveTripPlanner(tripPlanner) }
                Result.Success(Unit)
            }
            is Result.Error -> saved
        }

    /**
     * The Error branch is itself a Result<TripPlanner>, so it passes through the when unchanged;
     * only a success is kept on the device.
     */
    override suspend fun getSavedTripPlannerPreferences(): Result<TripPlanner> {
        val planner = when (val preferences = remoteDataSource.getItineraryPreferences()) {
            is Result.Success -> preferences.data.toTripPlannerModel()
            is Result.Error -> preferences
        }
        if (planner is Result.Success) {
            withContext(dispatchersProvider.io) { localDataSource.saveTripPlanner(planner.data) }
        }
        return planner
    }

    override suspend fun editProfile(
        email: String,
        phone: String,
        firstName: String,
        lastName: String,
        birthdate: String
    ): Result<Unit> = keep(remoteDataSource.editProfile(EditProfileRequest(email, phone, firstName, lastName, birthdate)))

    /**
     * The address is sent without an id; the service's answer then goes through keep, like the
     * profile, picture and phone changes.
     */
    override suspend fun changeAddress(newAddress: UserAdress): Result<Unit> = keep(
        remoteDataSource.changeAddress(
            with(newAddress) { UserAddressBody(null, firstname, lastname, address, detail, postalCode, city, country) }
        )
    )

    override suspend fun updateImage(request: RequestBody): Result<Unit> = keep(remoteDataSource.updateImage(request))

    override suspend fun updatePhone(phone: String): Result<Unit> = keep(remoteDataSource.updatePhone(phone))

    /** Keeps the account the service answered and lets the stores read it again. */
    private suspend fun keep(answer: Result<UserResponse>): Result<Unit> = when (answer) {
        is Result.Success -> {
            // Saved before the stores are cleared, so a read that falls back on the kept user
            // after a failed fetch already sees the change.
            withContext(dispatchersProvider.io) { localDataSource.saveUser(answer.data) }
            user.clear(Unit)
            userRideSharing.clear(Unit)
            Result.Success(Unit)
        }
        is Result.Error -> answer
    }

    override suspend fun resetPassword(email: String, password: String?, token: String?): Result<Unit> =
        remoteDataSource.resetPassword(ResetPasswordRequest(email, password, token))

    override suspend fun resetPassword(email: String): Result<Unit> =
        remoteDataSource.resetPassword(ResetPasswordRequest(email))

    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> =
        remoteDataSource.changePassword(oldPassword, newPassword)

    /**
     * The kept passes are cleared only after the service reset succeeds; they stay when the call
     * fails.
     */
    override suspend fun resetTransitPasses(): Result<Unit> = remoteDataSource.resetTransitPasses().also {
        if (it is Result.Success) withContext(dispatchersProvider.io) { localDataSource.clearTransitPasses() }
    }

    /**
     * Only the passes enabled on the device are sent; toggleTransitPass changes them locally, and
     * this call sends the result.
     */
    override suspend fun saveTransitPasses(): Result<Unit> {
        val passes = withContext(dispatchersProvider.io) { localDataSource.enabledTransitPasses() }
        return when (val saved = remoteDataSource.saveTransitPasses(passes)) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> saved
        }
    }

    /**
     * Changes the device only; an exception from the DAO becomes Result.error instead of being
     * thrown.
     */
    override suspend fun toggleTransitPass(passId: String, enabled: Boolean): Result<Unit> =
        runCatching { withContext(dispatchersProvider.io) { localDataSource.setTransitPass(passId, enabled) } }
            .fold(onSuccess = { Result.Success(Unit) }, onFailure = { Result.error(it) })

    override suspend fun getLoyaltyPoints(email: String): Result<UserLoyaltyStatus> =
        when (val loyalty = remoteDataSource.getLoyaltyPoints(email)) {
            is Result.Success -> Result.Success(UserLoyaltyStatus(loyalty.data.points))
            is Result.Error -> loyalty
        }

    override suspend fun joinCommunity(email: String, id: String, code: String): Result<Unit> =
        remoteDataSource.joinCommunity(id, email, code)

    /**
     * The arguments change order here: the remote takes the community id first.
     */
    override suspend fun leaveCommunity(userEmail: String, id: String): Result<Unit> =
        remoteDataSource.leaveCommunity(id, userEmail)

    /**
     * Clearing the tokens may fail without stopping the sign-out: the failure is logged, then the
     * kept user, the stores' copies and the remembered provider are forgotten in turn.
     */
    override suspend fun logout() {
        runCatching { tokenRepository.userToken.clear(local()) }.onFailure { Timber.w(it) }
        withContext(dispatchersProvider.io) { localDataSource.clearUser() }
        user.clear(Unit)
        userRideSharing.clear(Unit)
        defaultSharedPreferences.edit { remove(PREF_LOGIN_PROVIDER) }
        // Read again, so that the streams of the user learn that nobody is signed in; twice, as the
        // first read may join one that began before the sign-out.
        repeat(2) { runCatching { user.fresh(Unit) }.onFailure { Timber.w(it) } }
    }

    override suspend fun confirmValidationCodeForPhone(phone: String, code: String): Result<Unit> =
        remoteDataSource.confirmPhoneCode(phone, code)

    override suspend fun sendValidationCodeToPhone(phone: String): Result<Unit> = remoteDataSource.sendPhoneCode(phone)

    override suspend fun confirmValidationCodeForMail(email: String, code: String): Result<Unit> =
        remoteDataSource.confirmEmailCode(email, code)

    override suspend fun sendValidationCodeToEmail(email: String): Result<Unit> = remoteDataSource.sendEmailCode(email)

    override suspend fun upploadUserDocument(document: MultipartBody.Part): Result<Unit> =
        remoteDataSource.uploadDocument(document)

    override suspend fun updatePreferences(
        acceptSmokers: Boolean,
        smsNotification: Boolean,
        emailNotification: Boolean
    ): Result<Unit> = remoteDataSource.updatePreferences(UserPreferencesRequest(acceptSmokers, smsNotification, emailNotification))

    /**
     * The status text must equal a StatusKyc name exactly, case included; a missing or unknown
     * value gives a UserDocumentStatus holding null.
     */
    override suspend fun getUserDocumentStatus(): Result<UserDocumentStatus> =
        when (val status = remoteDataSource.getDocumentStatus()) {
            is Result.Success -> Result.Success(
                UserDocumentStatus(StatusKyc.values().firstOrNull { it.name == status.data.statusKyc })
            )
            is Result.Error -> status
        }

    /** Deletes the account on the service, then signs out on the device. */
    override suspend fun deleteAccount(): Result<Unit> = remoteDataSource.deleteAccount().also {
        // logout runs only after the service deleted the account; a failed delete keeps the user
        // signed in and returns the error.
        if (it is Result.Success) logout()
    }

    /**
     * null becomes Option.None, any other value Option.Some.
     */
    private fun <T> T?.toOption(): Option<T> = if (this == null) Option.None else Option.Some(this)

    /**
     * The address comes from localDataSource.addressOf for the entity; when that gives null, so
     * does the address field, and the third UserAdress argument is always null.
     */
    private fun UserEntity.toDefault() = UserInfo.Default(
        id, firstName, lastName, email, imageUrl, phone,
        localDataSource.addressOf(this)?.let {
            UserAdress(it.firstname, it.lastname, null, it.address, it.detail, it.postalCode, it.city, it.country)
        },
        birthdate,
    )

    /**
     * Only the id, names and e-mail; phone, picture, birth date and address are left out.
     */
    private fun UserEntity.toRideSharing() = UserInfo.RideSharing(id, firstName, lastName, email)

    /** The reverse of toTripPlannerModel: profiles as their ids, modes by name. */
    private fun TripPlanner.toPreferences() = KasUserItineraryPreferencesResponse(
        bikeProfile = bikeProfile.id.toString(),
        walkProfile = walkProfile.id.toString(),
        showAccessibility = accessibleWheelChair,
        wheelchairAccessible = showWheelChairPlaces,
        excludedModes = excludedModes.map { it.name }
    )

    companion object {
        // Written by signedIn after a sign-in and removed by logout, which deleteAccount also
        // runs.
        const val PREF_LOGIN_PROVIDER = "pref_login_provider"
    }
}
