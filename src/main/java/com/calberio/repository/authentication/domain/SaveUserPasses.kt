/*
 * Sends the transit passes the user switched on to the user's account, so that itinerary searches
 * take them into account on every device. Bound to the interop SaveUserPasses for the route
 * feature's subscriptions screen.
 */
package com.calberio.repository.authentication.domain

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository

internal class SaveUserPasses(
    private val userRepository: UserRepository,
) : com.calberio.feature.interop.auth.SaveUserPasses {
    override suspend fun invoke(): Result<Unit> = userRepository.saveTransitPasses()
}
