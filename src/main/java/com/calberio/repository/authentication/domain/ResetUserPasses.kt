/*
 * Clears the transit passes of the user's account and of the device, as the journey settings do
 * when their preferences are reset. Bound to the interop ResetUserPasses.
 */
package com.calberio.repository.authentication.domain

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

internal class ResetUserPasses(
    private val userRepository: UserRepository,
) : com.calberio.feature.interop.auth.ResetUserPasses {
    override suspend fun invoke(): Result<Unit> = userRepository.resetTransitPasses()
}
