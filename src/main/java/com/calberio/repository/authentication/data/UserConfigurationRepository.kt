/*
 * The ways to sign in that the network offers, as the login screens list them.
 */
package com.calberio.repository.authentication.data

import com.calberio.authentication.data.AuthenticationConfiguration
import com.calberio.core.utilities.result.Result

interface UserConfigurationRepository {
    suspend fun getOptions(): Result<List<AuthenticationConfiguration>>
}
