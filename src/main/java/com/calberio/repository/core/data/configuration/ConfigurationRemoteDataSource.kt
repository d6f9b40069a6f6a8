/*
 * Fetches the current network's login configuration from the account service. The answer comes
 * back as a Result; a network failure becomes an error result rather than an exception.
 */
package com.calberio.repository.core.data.configuration

import com.calberio.core.utilities.result.Result
import com.calberio.log.Timber
import com.calberio.model.core.data.configuration.Configuration
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.api.ConfigurationService
import com.calberio.sdk.result.NetworkCallException
import com.calberio.sdk.result.parse
import java.io.IOException

class ConfigurationRemoteDataSource(
    private val appNetworkManager: AppNetworkManager,
    private val configurationService: ConfigurationService,
) {

    suspend fun getConfiguration(): Result<Configuration> = try {
        configurationService.getConfiguration(appNetworkManager.id).parse()
    } catch (e: IOException) {
        Timber.w(e)
        Result.Error(NetworkCallException("No internet connection", e))
    }
}
