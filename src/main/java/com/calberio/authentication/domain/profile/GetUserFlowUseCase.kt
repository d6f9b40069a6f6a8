/*
 * The signed-in user as a flow, for the features that follow who is connected (push and analytics
 * identification, menus): the account store's user, read when collected and again each time the
 * store reads the account (a sign-in, a profile change, a sign-out, which answers null).
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.option.orNull
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.feature.auth.UserRepository
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

class GetUserFlowUseCase(private val repository: UserRepository) : GetUserUseCase {
    override fun invoke(): Flow<UserInfo?> =
        repository.user.stream(StoreRequest.cached(Unit, refresh = true))
            .filterIsInstance<StoreResponse.Data<*>>()
            .map { (it.value as? com.calberio.core.utilities.option.Option<*>)?.orNull() as UserInfo? }
            .distinctUntilChanged()
}
