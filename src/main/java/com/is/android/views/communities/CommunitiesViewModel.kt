/*
 * The communities list: the network's communities (given by the presenter) with the signed-in user's
 * memberships (read from the legacy user service by the user's e-mail each time the list is given), as rows.
 * Joining or leaving a community goes through the user repository; the memberships change once the server
 * agrees, then the caller's success block runs (its error block with the failure otherwise).
 */
package com.`is`.android.views.communities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.option.requireData
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.communities.Community
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.get
import com.`is`.android.Contents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommunitiesViewModel(private val userRepository: UserRepository) : ViewModel() {

    private val communities = MutableStateFlow<List<Community>>(emptyList())
    private val memberships = MutableStateFlow<Set<String>>(emptySet())

    /** The signed-in user as ride sharing sees them, once read (null before, or when nobody is signed in). */
    var ridesharingUser: UserInfo.RideSharing? = null
        private set

    val models: Flow<List<CommunityModel>> =
        combine(communities, memberships) { list, member -> list.map { CommunityModel(it, member) } }

    fun setCommunities(list: List<Community>) {
        communities.value = list
        viewModelScope.launch {
            val user = user() ?: return@launch
            runCatching {
                withContext(Dispatchers.IO) { Contents.get().userService.getUserCommunities(user.email).execute().body() }
            }.getOrNull()?.let { memberships.value = it.toSet() }
        }
    }

    fun performCommunityAction(
        action: CommunityMVP.Action,
        community: Community,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        viewModelScope.launch {
            val user = user() ?: return@launch onError(IllegalStateException("nobody is signed in"))
            val result = when (action) {
                CommunityMVP.Action.JOIN -> userRepository.joinCommunity(user.email, community.id, "")
                CommunityMVP.Action.LEAVE -> userRepository.leaveCommunity(user.email, community.id)
            }
            when (result) {
                is Result.Success -> {
                    memberships.value = when (action) {
                        CommunityMVP.Action.JOIN -> memberships.value + community.id
                        CommunityMVP.Action.LEAVE -> memberships.value - community.id
                    }
                    onSuccess()
                }
                is Result.Error -> onError(result.exception)
            }
        }
    }

    private suspend fun user(): UserInfo.RideSharing? =
        ridesharingUser ?: runCatching { userRepository.userRideSharing.get(Unit).requireData() }.getOrNull()
            ?.also { ridesharingUser = it }
}
