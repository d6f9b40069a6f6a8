/*
 * The ways to sign in that the network offers (login and password, OpenID providers), in the
 * server's order; a failed call throws its error, which the screen's task reports.
 */
package com.calberio.authentication.domain.config

import com.calberio.authentication.data.AuthenticationConfiguration
import com.calberio.core.utilities.result.getOrThrow
import com.calberio.repository.authentication.data.UserConfigurationRepository

class GetAuthOptionsUseCase(private val repository: UserConfigurationRepository) {
    suspend operator fun invoke(): List<AuthenticationConfiguration> = repository.getOptions().getOrThrow()
}
