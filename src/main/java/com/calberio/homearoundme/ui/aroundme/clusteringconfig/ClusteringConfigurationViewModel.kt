/*
 * Holds the clustering configuration being edited: its groups, read from the proximity repository
 * (the configuration saved on this device, else the app's), and the group last added or edited
 * (focusedItem, which the list scrolls to). Groups are added (a group needs a type), edited and
 * deleted in memory; validateConfig checks every group (a known place type, known modes, each zoom
 * range within 0..100 and its minimum not above its maximum) and saves the whole configuration,
 * resetConfig goes back to the app's. plainConfig is the configuration as it would be saved.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

import androidx.lifecycle.ViewModel
import com.calberio.core.utilities.result.Result
import com.calberio.homearoundme.data.model.clustering.ClusteringGroupItem
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.proximity.data.ProximityRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ClusteringConfigurationViewModel(
    private val proximityRepository: ProximityRepository,
    private val gson: Gson
) : ViewModel() {

    private val _config = MutableStateFlow(load())
    val config: StateFlow<List<ClusteringGroupItem>> = _config

    private val _focusedItem = MutableStateFlow<ClusteringGroupItem?>(null)
    val focusedItem: StateFlow<ClusteringGroupItem?> = _focusedItem

    val plainConfig: String
        get() = gson.toJson(_config.value.map { it.toConfiguration() })

    /** Adds a group at the end; a group without a type (the form left without one) adds nothing. */
    fun addGroup(group: ClusteringGroupConfiguration) {
        if (group.type == null) return
        val item = group.toItem()
        _config.value = _config.value + item
        _focusedItem.value = item
    }

    fun editGroup(item: ClusteringGroupItem) {
        _config.value = _config.value.map { if (it.id == item.id) item else it }
        _focusedItem.value = item
    }

    /** Deletes the last group of the type [type]. */
    fun deleteGroup(type: String) {
        val index = _config.value.indexOfLast { it.type == type }
        if (index < 0) return
        _config.value = _config.value.filterIndexed { i, _ -> i != index }
    }

    fun validateConfig(): Result<Unit> {
        val faulty = _config.value.firstOrNull { !it.isValid() }
        return when {
            _config.value.isEmpty() -> Result.error(IllegalStateException("No clustering group"))
            faulty != null -> Result.error(IllegalArgumentException("Invalid clustering group: $faulty"))
            else -> {
                proximityRepository.saveClusteringConfiguration(plainConfig)
                Result.success(Unit)
            }
        }
    }

    fun resetConfig() {
        proximityRepository.resetClusteringConfiguration()
        _config.value = load()
        _focusedItem.value = null
    }

    private fun load(): List<ClusteringGroupItem> =
        runCatching {
            gson.fromJson<List<ClusteringGroupConfiguration>>(
                proximityRepository.clusteringConfiguration,
                object : TypeToken<List<ClusteringGroupConfiguration>>() {}.type
            ).map { it.copy(modes = it.modes.orEmpty(), additional_info = it.additional_info.orEmpty()).toItem() }
        }.getOrDefault(emptyList())

    private fun ClusteringGroupItem.isValid(): Boolean {
        val knownType = type?.let {
            runCatching { ProximityFilters.Type.from(it, emptyMap(), emptyMap(), emptyMap()) }.isSuccess
        } ?: false
        val knownModes = modes.all { Modes.fromEnumNullable(it) != null }
        val ranges = listOf(smallMin to smallMax, fullMin to fullMax, nameMin to nameMax, linePictoMin to linePictoMax)
        return knownType && knownModes && ranges.all { (min, max) ->
            listOfNotNull(min, max).all { it in 0..100 } && (min == null || max == null || min <= max)
        }
    }
}
