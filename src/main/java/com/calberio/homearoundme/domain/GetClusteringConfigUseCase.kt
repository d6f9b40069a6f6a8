/*
 * The around-me clustering configuration in use, read from its groups (JSON: a type, its modes, the
 * small/full/name/line-badge zoom ranges): one level per group, in the configuration's order. A
 * group with no modes covers every mode of its type; a group of an unknown type is left out.
 * updateEventFlow tells when the configuration in use changes (saved or reset), so the clustered
 * map reloads.
 */
package com.calberio.homearoundme.domain

import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.proximity.ProximityClustering
import com.calberio.repository.proximity.data.ProximityRepository
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import org.json.JSONArray
import org.json.JSONObject

class GetClusteringConfigUseCase(
    private val proximityRepository: ProximityRepository,
    private val preferences: SharedPreferences
) {
    /** Once each time the configuration in use changes (it is kept in the app's preferences). */
    val updateEventFlow: Flow<Unit>
        get() = callbackFlow {
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(proximityRepository.clusteringConfiguration) }
            preferences.registerOnSharedPreferenceChangeListener(listener)
            awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }
            .onStart { emit(proximityRepository.clusteringConfiguration) }
            .distinctUntilChanged()
            .drop(1)
            .map { }

    operator fun invoke(): ProximityClustering {
        val groups = JSONArray(proximityRepository.clusteringConfiguration)
        val levels = (0 until groups.length()).mapNotNull { index -> groups.getJSONObject(index).toLevel() }
        return ProximityClustering(levels = levels)
    }

    private fun JSONObject.toLevel(): ProximityClustering.Level? {
        val modes = optJSONArray("modes")?.let { array -> (0 until array.length()).map { array.getString(it) } }
            ?.takeIf { it.isNotEmpty() } ?: Modes.values().map { it.name }
        val selection = modes.associateWith { emptyList<String>() }
        val type = runCatching {
            ProximityFilters.Type.from(getString("type"), selection, selection, emptyMap())
        }.getOrNull() ?: return null
        return ProximityClustering.Level(
            type = type,
            smallRange = range("small") ?: (0 to 0),
            fullRange = range("full") ?: (0 to 0),
            nameRange = range("name"),
            linePictoRange = range("line_picto")
        )
    }

    private fun JSONObject.range(name: String): Pair<Int, Int>? =
        if (has("${name}_min") && has("${name}_max")) getInt("${name}_min") to getInt("${name}_max") else null
}
