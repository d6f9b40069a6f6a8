/*
 * Serves the home card settings from the transport database through HomeSettingsDataSource.
 */
package com.calberio.repository.core.data.transport.home

class DefaultHomeSettingsRepository(private val local: HomeSettingsDataSource) : HomeSettingsRepository {

    override suspend fun getHomeCards(): LinkedHashMap<String, Boolean>? = local.read()

    override suspend fun updateState(state: LinkedHashMap<String, Boolean>) = local.write(state)
}
