/*
 * The ticketing side of the account: whether the app's user is signed in, whether the ticketing
 * service knows them (enrolment, kept as a status flow that screens observe), the enrolled user
 * kept on the device so the wallet opens offline, and the sign-out that forgets it.
 */
package com.calberio.android.eticketing.repositories

import android.content.Context
import com.calberio.android.eticketing.data.EticketUser
import com.calberio.android.eticketing.data.NotEnrolledException
import com.calberio.android.eticketing.data.TicketingUserStatus
import com.calberio.android.eticketing.datasource.EticketingLocalDatasource
import com.calberio.android.eticketing.datasource.EticketingRemoteDatasource
import com.calberio.core.util.NetworkState
import com.calberio.core.utilities.result.Result
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.repository.core.data.token.TokenRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

interface AuthenticationDelegate {
    val userStatus: StateFlow<TicketingUserStatus>
    suspend fun isUserConnected(): Boolean
    suspend fun getOrEnrollUser(user: UserInfo.Default): Result<EticketUser>
    suspend fun getEnrolledUser(): EticketUser?
    suspend fun unregister()
}

class DefaultAuthenticationDelegate(
    private val context: Context,
    private val remote: EticketingRemoteDatasource,
    private val local: EticketingLocalDatasource,
    private val tokenRepository: TokenRepository,
) : AuthenticationDelegate {

    private val _userStatus = MutableStateFlow(TicketingUserStatus.NOT_ENROLLED)
    override val userStatus: StateFlow<TicketingUserStatus> = _userStatus.asStateFlow()

    override suspend fun isUserConnected(): Boolean = tokenRepository.isConnected()

    /**
     * Asks the service whether it knows the account; offline, the user enrolled earlier on this
     * device is used. An account the service does not know is reported as NotEnrolledException.
     */
    override suspend fun getOrEnrollUser(user: UserInfo.Default): Result<EticketUser> {
        if (!NetworkState.currentState(context)) {
            local.getUser()?.takeIf { it.id == user.id.toInt() }?.let {
                _userStatus.value = TicketingUserStatus.ENROLLED
                return Result.Success(it)
            }
        }
        return when (val answer = remote.getAuthenticationStatus()) {
            is Result.Error -> answer
            is Result.Success -> if (answer.data.ticketingUserAuthenticated) {
                val enrolled = EticketUser(user.id.toInt(), answer.data.externalAccessToken)
                local.saveUser(enrolled)
                _userStatus.value = TicketingUserStatus.ENROLLED
                Result.Success(enrolled)
            } else {
                _userStatus.value = TicketingUserStatus.NOT_ENROLLED
                Result.Error(NotEnrolledException())
            }
        }
    }

    override suspend fun getEnrolledUser(): EticketUser? = local.getUser()

    override suspend fun unregister() {
        _userStatus.value = TicketingUserStatus.NOT_ENROLLED
        local.clearAll()
    }
}
