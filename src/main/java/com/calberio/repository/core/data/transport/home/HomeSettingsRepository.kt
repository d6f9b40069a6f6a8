/*
 * Contract for the user's home card settings: which cards the home screen shows and in what order,
 * read as an ordered map from card id to enabled flag (null while none was saved) and replaced
 * whole by updateState.
 */
package com.calberio.repository.core.data.transport.home

interface HomeSettingsRepository {
    suspend fun getHomeCards(): LinkedHashMap<String, Boolean>?

    suspend fun updateState(state: LinkedHashMap<String, Boolean>)
}
