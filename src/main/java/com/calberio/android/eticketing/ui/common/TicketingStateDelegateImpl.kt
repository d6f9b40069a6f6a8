/*
 * Implements the shared ticketing state by wrapping several use cases behind observable holders.
 * Construction starts a service-status refresh right away. Its result goes into a StateFlow that
 * starts at null and goes back to null on failure. User state combines two sources on demand: the
 * signed-in account, mapped to a connected flag, and the ticketing user status flow. refreshUser
 * fetches or enrolls the ticketing user and caches only its id, which clearUserId drops.
 */
package com.calberio.android.eticketing.ui.common

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.calberio.android.eticketing.data.AuthenticationUserStatus
import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.FilterDescriptor
import com.calberio.android.eticketing.data.ServiceStatus
import com.calberio.android.eticketing.data.TicketingUserStatus
import com.calberio.android.eticketing.data.UserStatus
import com.calberio.android.eticketing.domain.GetDeviceEligibilityStatusUseCase
import com.calberio.android.eticketing.domain.GetOrEnrollEticketUserUseCase
import com.calberio.android.eticketing.domain.GetServiceStatusUseCase
import com.calberio.android.eticketing.domain.GetUserStatusFlowUseCase
import com.calberio.android.eticketing.domain.IsUserConnectedUseCase
import com.calberio.android.eticketing.domain.UnRegisterTicketingUserUseCase
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.getOrThrow

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class TicketingStateDelegateImpl(
    private val deviceEligibility: GetDeviceEligibilityStatusUseCase,
    private val getUser: GetUserUseCase,
    private val getAuthUserFlow: com.calberio.feature.interop.auth.GetUserUseCase,
    private val getEnrolledUserOrRefresh: GetOrEnrollEticketUserUseCase,
    private val unRegisterUser: UnRegisterTicketingUserUseCase,
    private val getStatus: GetServiceStatusUseCase,
    private val isUserConnected: IsUserConnectedUseCase,
    private val getTicketingUserStatusFlow: GetUserStatusFlowUseCase
) : TicketingStateDelegate {

    private val _filterDescriptors: MutableLiveData<List<FilterDescriptor>> = MutableLiveData()
    private val _eticketStatusFlow: MutableStateFlow<EticketStatus?> = MutableStateFlow(null)

    private var _isCatalogWebview: Boolean = false
    private var _userId: Int? = null

    /**
     * This block comes after the backing fields, and Kotlin runs initializers in text order, so
     * the holders already exist when the first refresh touches them.
     */
    init {
        refreshStatus(null)
    }

    override val filterDescriptors: LiveData<List<FilterDescriptor>> get() = _filterDescriptors

    override val eticketStatusFlow: StateFlow<EticketStatus?> get() = _eticketStatusFlow

    // Any signed-in user counts as connected
    private fun getAuthenticationUserStatusFlow(): Flow<AuthenticationUserStatus> =
        getAuthUserFlow()
            .distinctUntilChanged()
            .map { user ->
                if (user == null) AuthenticationUserStatus.NOT_CONNECTED else AuthenticationUserStatus.CONNECTED
            }

    /**
     * The use case is reached through the property with an explicit invoke, because a bare call
     * with this name here would resolve to this function itself.
     */
    private fun getTicketingUserStatusFlow(): StateFlow<TicketingUserStatus> =
        getTicketingUserStatusFlow.invoke()

    /**
     * Each read builds a new combined flow. combine waits until both sources have emitted, then
     * emits on every change of either. For example, a null account with ticketing status S gives
     * UserStatus(NOT_CONNECTED, S).
     */
    override val userStatusFlow: Flow<UserStatus>
        get() = getAuthenticationUserStatusFlow().combine(getTicketingUserStatusFlow()) { authenticationStatus, ticketingStatus ->
            UserStatus(authenticationStatus, ticketingStatus)
        }

    override val userId: Int? get() = _userId
    override val isCatalogWebview: Boolean get() = _isCatalogWebview

    override fun setServiceState(status: EticketStatus) {
        _eticketStatusFlow.value = status
    }

    internal fun setFilterDescriptors(filterDescriptors: List<FilterDescriptor>) {
        _filterDescriptors.value = filterDescriptors
    }

    override fun refreshStatus(loader: MutableLiveData<Boolean>?) {
        // Each call creates its own scope and Job, so overlapping refreshes run independently. The
        // optional loader is passed to the task helper as its loading holder.
        CoroutineScope(Job()).task(loading = loader) {
            request { getStatus() }
            // The options read give the catalogue's filters, and a web catalogue's addresses when
            // the network sells through one.
            success { answer: Pair<EticketStatus, ServiceStatus?> ->
                setServiceState(answer.first)
                answer.second?.let { setFilterDescriptors(it.filterDescriptors); _isCatalogWebview = it.catalogConfiguration != null }
            }
            // On failure the status goes back to null, the same value collectors see before the
            // first result arrives.
            error { _eticketStatusFlow.value = null }
        }
    }

    override fun refreshUser(loader: MutableLiveData<Boolean>?, error: () -> Unit) {
        val job = Job()

        // The loader is raised synchronously, before the request starts, and both outcome blocks
        // lower it again.
        loader?.value = true

        CoroutineScope(job).task {
            request { getEnrolledUserOrRefresh.invoke().getOrThrow() }
            success { user ->
                loader?.value = false
                // A null result means there is no ticketing user. The id is cleared and the
                // caller's error callback runs, as it does on failure.
                _userId = user?.id
                if (user == null) error()
            }
            this.error {
                loader?.value = false
                _userId = null
                error()
            }
        }
    }

    private fun getEnrolledUserOrRefresh(loadingLiveData: MutableLiveData<Boolean>?, errorCallback: () -> Unit) {
        // Uses the same fetch-or-enroll use case as refreshUser, but passes the loader to the task
        // helper and leaves _userId unchanged. The callback runs only on failure.
        CoroutineScope(SupervisorJob()).task(loading = loadingLiveData) {
            request { getEnrolledUserOrRefresh.invoke().getOrThrow() }
            error { errorCallback() }
        }
    }

    /**
     * Returns the Job so a caller can wait for the unregistration or cancel it.
     */
    private fun unregister(): Job = CoroutineScope(SupervisorJob()).task {
        request { unRegisterUser.invoke() }
    }

    /**
     * Passes the given context to the eligibility use case on every call; the result is not
     * cached.
     */
    override fun isDeviceEligible(context: Context): Boolean = deviceEligibility.invoke(context)

    /**
     * Only the cached id is dropped. The status flows and filter descriptors keep their current
     * values.
     */
    override fun clearUserId() {
        this._userId = null
    }
}
