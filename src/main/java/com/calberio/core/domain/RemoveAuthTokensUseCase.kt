/*
 * Clears stored tokens. A failure clearing the public token is swallowed so the user token is
 * still cleared, but a failure on the user token propagates to the caller.
 */
package com.calberio.core.domain

import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.token.local
import com.`is`.android.sharedextensions.clear

class RemoveAuthTokensUseCase(val repository: TokenRepository) {
    suspend operator fun invoke() {
        runCatching { repository.publicToken.clear() }
        repository.userToken.clear(local())
    }
}
