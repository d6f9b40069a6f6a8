/*
 * The ticketing data of the signed-in account: whether the ticketing service knows it (enrolment,
 * kept as a status flow that screens observe), the service's options, the account's ticketing
 * profiles and the one chosen for the wallet (kept in the app's preferences, so the choice
 * survives a restart), and the writes that create, update or associate a profile.
 */
package com.calberio.android.eticketing.repositories

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.android.eticketing.data.EticketUser
import com.calberio.android.eticketing.data.NotEnrolledException
import com.calberio.android.eticketing.data.ServiceStatus
import com.calberio.android.eticketing.data.TicketingProfile
import com.calberio.android.eticketing.data.TicketingUserStatus
import com.calberio.android.eticketing.datasource.EticketingRemoteDatasource
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.repository.core.data.token.TokenRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TicketRepository(
    private val remote: EticketingRemoteDatasource,
    private val tokenRepository: TokenRepository,
    private val preferences: SharedPreferences,
) {

    private val _userStatus = MutableStateFlow(TicketingUserStatus.NOT_ENROLLED)
    val userStatus: StateFlow<TicketingUserStatus> = _userStatus.asStateFlow()

    private val _currentProfileName = MutableStateFlow(preferences.getString(PREF_PROFILE_NAME, null))
    val currentProfileName: StateFlow<String?> = _currentProfileName.asStateFlow()

    val currentProfileId: Long?
        get() = preferences.getLong(PREF_PROFILE_ID, NO_PROFILE).takeIf { it != NO_PROFILE }

    suspend fun isUserConnected(): Boolean = tokenRepository.isConnected()

    /**
     * Asks the service whether it knows the account; an account it does not know is reported as
     * NotEnrolledException and leaves the status NOT_ENROLLED.
     */
    suspend fun getOrEnrollUser(user: UserInfo.Default): Result<EticketUser> =
        when (val answer = remote.getAuthenticationStatus()) {
            is Result.Error -> answer
            is Result.Success -> if (answer.data.ticketingUserAuthenticated) {
                _userStatus.value = TicketingUserStatus.ENROLLED
                Result.Success(EticketUser(user.id.toInt(), answer.data.externalAccessToken))
            } else {
                _userStatus.value = TicketingUserStatus.NOT_ENROLLED
                Result.Error(NotEnrolledException())
            }
        }

    /** Forgets the enrolment and the chosen profile (sign-out). */
    fun unregister() {
        _userStatus.value = TicketingUserStatus.NOT_ENROLLED
        saveCurrentProfile(null)
    }

    internal suspend fun getServiceStatus(): Result<ServiceStatus> =
        when (val answer = remote.getServiceStatus()) {
            is Result.Error -> answer
            is Result.Success -> Result.Success(answer.data.toServiceStatus())
        }

    internal suspend fun getProfiles(subNetworkId: String? = null): Result<List<TicketingProfile>> =
        when (val answer = remote.getProfiles(subNetworkId)) {
            is Result.Error -> answer
            is Result.Success -> Result.Success(answer.data.profiles.orEmpty().mapNotNull { it.toTicketingProfile() })
        }

    internal fun saveCurrentProfile(profile: TicketingProfile?) {
        preferences.edit {
            if (profile == null) {
                remove(PREF_PROFILE_ID)
                remove(PREF_PROFILE_NAME)
            } else {
                putLong(PREF_PROFILE_ID, profile.id)
                putString(PREF_PROFILE_NAME, profile.fullName())
            }
        }
        _currentProfileName.value = profile?.fullName()
    }

    suspend fun createProfile(profile: TicketingProfileRequest): Result<Unit> = remote.createProfile(profile)

    /**
     * The chosen profile's shown name follows an update of that profile.
     */
    suspend fun updateProfile(profileId: Long, profile: TicketingProfileRequest): Result<Unit> =
        remote.updateProfile(profileId, profile).also {
            if (it is Result.Success && profileId == currentProfileId) {
                val name = "${profile.firstName} ${profile.lastName}"
                preferences.edit { putString(PREF_PROFILE_NAME, name) }
                _currentProfileName.value = name
            }
        }

    suspend fun associateProfile(supportId: String, profile: TicketingProfileRequest): Result<Unit> =
        remote.associateProfile(supportId, profile)

    private fun TicketingProfile.fullName() = "$firstName $lastName"

    private companion object {
        const val PREF_PROFILE_ID = "eticketing_current_profile_id"
        const val PREF_PROFILE_NAME = "eticketing_current_profile_name"
        const val NO_PROFILE = -1L
    }
}
