/*
 * Keeps the last network description the server gave, as JSON in the preferences, so that the app
 * starts with it offline. Before any answer was kept, the description bundled with the app
 * (assets/json/network.json) is read when there is one. Readers observe it as a flow that emits
 * again on each save or clear.
 */
package com.calberio.repository.core.data.transport

import android.content.SharedPreferences
import android.content.res.AssetManager
import androidx.core.content.edit
import com.calberio.webservice.core.data.network.NetworkResponse
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import java.io.IOException

class NetworkLocalDataSource(
    private val preferences: SharedPreferences,
    private val gson: Gson,
    private val assets: AssetManager
) {
    private val changes = MutableStateFlow(0)

    /** The kept network, else the bundled one, else null. */
    fun read(): NetworkResponse? {
        val json = preferences.getString(KEY_NETWORK_JSON, null) ?: bundled() ?: return null
        return runCatching { gson.fromJson(json, NetworkResponse::class.java) }.getOrNull()
    }

    fun observe(): Flow<NetworkResponse?> = changes.map { read() }

    fun save(network: NetworkResponse) {
        preferences.edit(commit = true) { putString(KEY_NETWORK_JSON, gson.toJson(network)) }
        changes.value++
    }

    fun clear() {
        preferences.edit(commit = true) { remove(KEY_NETWORK_JSON) }
        changes.value++
    }

    private fun bundled(): String? = try {
        assets.open(BUNDLED_NETWORK).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }

    private companion object {
        const val KEY_NETWORK_JSON = "KEY_NETWORK_JSON"
        const val BUNDLED_NETWORK = "json/network.json"
    }
}
