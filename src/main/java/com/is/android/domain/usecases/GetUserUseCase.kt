/*
 * The signed-in user as a flow, for the legacy screens: null while the user manager knows nobody
 * logged in; otherwise the account store's user, read when collected and again each time the
 * store reads the account.
 */
package com.`is`.android.domain.usecases

import com.calberio.authentication.domain.profile.GetUserFlowUseCase
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.sdk.feature.auth.UserRepository
import com.`is`.android.domain.user.datasource.UserManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent

class GetUserUseCase(private val userManager: UserManager) : com.calberio.feature.interop.auth.GetUserUseCase, KoinComponent {
    override fun invoke(): Flow<UserInfo?> = flow {
        val repository = getKoin().getOrNull<UserRepository>()
        if (repository == null || !userManager.userLogged()) emit(null)
        else emitAll(GetUserFlowUseCase(repository).invoke())
    }
}
