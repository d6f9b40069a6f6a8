/*
 * Reads the sign-in options from the user web service and maps each to an AuthenticationConfiguration,
 * in the server's order: "CREDENTIALS" to login and password, "OPENID" to an OpenID provider (kept
 * only with its login page and redirect URL). Options of another type, or incomplete ones, are left
 * out; an error of the call is returned as it is.
 */
package com.calberio.repository.authentication.data

import com.calberio.authentication.data.AuthenticationConfiguration
import com.calberio.authentication.webservice.data.config.ConfigurationResponse
import com.calberio.core.utilities.result.Result

internal class DefaultUserConfigurationRepository(
    private val configurationRemoteDataSource: ConfigurationRemoteDataSource,
) : UserConfigurationRepository {

    override suspend fun getOptions(): Result<List<AuthenticationConfiguration>> =
        when (val response = configurationRemoteDataSource.getOptions()) {
            is Result.Success -> Result.Success(response.data.options.mapNotNull { it.toConfiguration() })
            is Result.Error -> response
        }

    private fun ConfigurationResponse.Option.toConfiguration(): AuthenticationConfiguration? = when (type?.uppercase()) {
        "CREDENTIALS" -> AuthenticationConfiguration.Credentials(name.orEmpty())
        "OPENID" -> if (authorizeUri.isNullOrBlank() || redirectUri.isNullOrBlank()) null else
            AuthenticationConfiguration.OpenId(name.orEmpty(), authorizeUri, redirectUri, clientId)
        else -> null
    }
}
