/*
 * Exposes whether a user is signed in as a flow of booleans, derived from the user token held in
 * local storage.
 */
package com.calberio.authentication.domain.login

import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.token.local
import com.`is`.android.sharedextensions.emitOnlyData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.mobilenativefoundation.store.store5.StoreReadRequest

class ListenToUserConnectionUseCase(private val tokenRepository: TokenRepository): ListenToUserConnection {
    override operator fun invoke(): Flow<Boolean> {
        return tokenRepository.userToken
            .stream(StoreReadRequest.skipMemory(local(), false))
            .emitOnlyData()
            .map { token -> token != null }
    }
}
