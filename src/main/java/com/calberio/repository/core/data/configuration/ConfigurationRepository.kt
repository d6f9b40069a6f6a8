/*
 * The network's login configuration (Keycloak login page, redirect URL, client id, account pages).
 */
package com.calberio.repository.core.data.configuration

import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.configuration.Configuration

interface ConfigurationRepository {
    suspend fun getConfiguration(): Result<Configuration>
}
