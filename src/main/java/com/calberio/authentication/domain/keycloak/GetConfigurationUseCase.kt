/*
 * The Keycloak sign-in client of the network (its login page, redirect URL and account pages), as
 * a flow that reads it from the account service once collected; a failed read throws its error.
 * The parameter is unused: the configuration is the network's, whoever asks.
 */
package com.calberio.authentication.domain.keycloak

import com.calberio.core.utilities.result.getOrThrow
import com.calberio.model.core.data.configuration.Configuration
import com.calberio.repository.core.data.configuration.ConfigurationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetConfigurationUseCase(private val repository: ConfigurationRepository) {
    operator fun invoke(@Suppress("UNUSED_PARAMETER") params: Unit?): Flow<Configuration> = flow {
        emit(repository.getConfiguration().getOrThrow())
    }
}
