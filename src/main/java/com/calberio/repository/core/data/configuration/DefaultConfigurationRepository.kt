/*
 * Asks the account service for the login configuration and keeps the last one received in the
 * preferences, so that a later failure (no network) still answers the kept configuration; with
 * none kept, the failure is returned.
 */
package com.calberio.repository.core.data.configuration

import android.content.SharedPreferences
import androidx.core.content.edit
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.configuration.Configuration
import com.calberio.sdk.data.commons.createJsonConverterFactory

class DefaultConfigurationRepository(
    private val configurationRemoteDataSource: ConfigurationRemoteDataSource,
    private val preferences: SharedPreferences,
) : ConfigurationRepository {

    private val gson = createJsonConverterFactory()

    override suspend fun getConfiguration(): Result<Configuration> =
        when (val fetched = configurationRemoteDataSource.getConfiguration()) {
            is Result.Success -> fetched.also { preferences.edit { putString(KEY, gson.toJson(it.data)) } }
            is Result.Error -> kept()?.let { Result.Success(it) } ?: fetched
        }

    private fun kept(): Configuration? = preferences.getString(KEY, null)
        ?.let { runCatching { gson.fromJson(it, Configuration::class.java) }.getOrNull() }

    companion object {
        const val KEY = "pref_keycloak_configuration"
    }
}
