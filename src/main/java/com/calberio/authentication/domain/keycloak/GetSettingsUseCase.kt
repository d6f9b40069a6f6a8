/*
 * The account settings of the Keycloak sign-in client (its password and account pages), for the
 * profile screen's change-password entry.
 */
package com.calberio.authentication.domain.keycloak

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.configuration.Configuration
import com.calberio.repository.core.data.configuration.ConfigurationRepository

class GetSettingsUseCase(private val repository: ConfigurationRepository) {
    suspend operator fun invoke(): Result<Configuration> = repository.getConfiguration()
}
