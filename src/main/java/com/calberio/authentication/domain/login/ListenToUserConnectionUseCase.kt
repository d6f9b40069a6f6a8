/*
 * Exposes whether a user is signed in as a flow of booleans, derived from the user token held in
 * local storage.
 */
package com.calberio.authentication.domain.login

import com.calberio.feature.interop.auth.ListenToUserConnection
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.token.local
import com.calberio.core.utilities.option.orNull
import com.`is`.android.sharedextensions.emitOnlyData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.dropbox.android.external.store4.StoreRequest

class ListenToUserConnectionUseCase(private val tokenRepository: TokenRepository): ListenToUserConnection {
    override operator fun invoke(): Flow<Boolean> {
        return tokenRepository.userToken
            .stream(StoreRequest.skipMemory(local(), false))
            .emitOnlyData()
            .map { token -> token.orNull() != null }
    }
}
