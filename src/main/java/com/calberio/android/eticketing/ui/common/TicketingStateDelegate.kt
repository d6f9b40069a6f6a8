/*
 * Declares the shared ticketing state that screens observe and refresh. It exposes the service
 * status and filter descriptors as observable holders, a stream combining the sign-in status with
 * the ticketing user status, and a cached user id. The refresh methods return nothing, so callers
 * read results from these holders, optionally watching a loader flag for progress.
 */
package com.calberio.android.eticketing.ui.common

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.calberio.android.eticketing.data.EticketStatus
import com.calberio.android.eticketing.data.FilterDescriptor
import com.calberio.android.eticketing.data.UserStatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface TicketingStateDelegate {

    val eticketStatusFlow: StateFlow<EticketStatus?>
    val filterDescriptors: LiveData<List<FilterDescriptor>>

    val userStatusFlow: Flow<UserStatus>

    /** Current user id, or null when it is not known. */
    val userId: Int?

    /** Get the web view mode */
    val isCatalogWebview: Boolean

    fun setServiceState(status: EticketStatus)

    /**
     * Refresh the status of the service.
     * @param loader (optional) loader which will be used during the refresh
     */
    fun refreshStatus(loader: MutableLiveData<Boolean>? = null)

    /** Refresh the current user. */
    fun refreshUser(loader: MutableLiveData<Boolean>? = null, error: () -> Unit = {})
    fun isDeviceEligible(context: Context): Boolean
    fun clearUserId()
}
