/*
 * Builds the settings screen for one transport mode. It shows a switch list of the mode's
 * operators and, when enabled, its submodes, plus a flag for whether the mode itself is included.
 * Each trip planner emission caches the planner and rebuilds the list. The toggle handlers copy
 * the cached planner with a changed excluded-modes list and write it back, so the next emission
 * redraws the screen. Operator exclusions are kept apart, as a string set in shared preferences
 * that is rewritten on every operator toggle.
 */
package com.calberio.route.ui.settings

import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.`is`.android.sharedextensions.replace
import com.calberio.core.data.transport.getCapitalizedModeName
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.data.SettingsJourneyModeOptions
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OperatorModeSettingsViewModel(
    val option: SettingsJourneyModeOptions.ModeOption,
    private val tripPreferences: TripPreferences,
    private val prefs: SharedPreferences,
    private val resources: Resources
) : ViewModel() {

    /**
     * Read once on first access, so later changes to this key are not seen here; a missing key
     * starts as an empty set.
     */
    private val excludedOperators by lazy {
        prefs.getStringSet("pref_excluded_operators", null)?.toMutableSet() ?: mutableSetOf()
    }
    /**
     * Set by the first planner emission; calling modeCheckToggle before that throws, since the
     * property is still uninitialized.
     */
    private lateinit var tripPlanner: TripPlanner

    /**
     * Never reset between rebuilds, so every switch gets a distinct id, which the toggle callbacks
     * use to find the row to replace.
     */
    private var listIdCounter = 0
    private val _list = MutableLiveData<List<SettingsItem>>()
    val list: LiveData<List<SettingsItem>> get() = _list

    private val _isModeChecked = MutableLiveData<Boolean>()
    val isModeChecked: LiveData<Boolean> get() = _isModeChecked

    init {
        tripPreferences.tripPlanner.onEach {
            // A null planner falls back to a default one.
            tripPlanner = it ?: TripPlanner()

            val modeSwitches = mutableListOf<SettingsItem.Switch>()
            val isModeChecked = option.mode !in tripPlanner.excludedModes

            option.operators.forEach { operator ->
                addOperatorSwitch(modeSwitches, operator)
            }

            if (option.displaySubMode) {
                // Skips the submode matching the option's own mode, so the mode does not also
                // appear as a submode row.
                option.submodes.filter { it.mode != option.mode.mode }.forEach { modes ->
                    addSubmodeSwitch(modeSwitches, modes)
                }
            }
            _isModeChecked.value = isModeChecked
            // When the mode itself is excluded, every switch is shown disabled
            _list.value = if (isModeChecked) modeSwitches else modeSwitches.map { it.apply { enabled = false } }
        }.launchIn(viewModelScope)
    }

    private fun getListId() = (++listIdCounter).toString()

    fun modeCheckToggle() {
        // Holds the new state, the inverse of the current one: if the mode is excluded now, it
        // becomes checked and is removed from the exclusions.
        val isModeChecked = option.mode in tripPlanner.excludedModes
        updateExcludedModes(option.mode, isModeChecked)

        // The list is updated at once rather than waiting for the preferences emission. For
        // example, when the mode becomes included, every switch is re-enabled.
        val newList = list.value?.map { item ->
            if (item is SettingsItem.Switch) {
                item.copy(enabled = isModeChecked)
            } else {
                item
            }
        }
        _list.value = newList
        _isModeChecked.value = isModeChecked
    }

    private fun addOperatorSwitch(switches: MutableList<SettingsItem.Switch>, operator: SettingsJourneyModeOptions.Operator) {
        switches += SettingsItem.Switch(
            id = getListId(),
            iconUrl = operator.iconUrl,
            title = operator.name,
            checked = operator.id !in excludedOperators
        ) { switch, _ ->
            _list.value = list.value?.replace(switch.copy(checked = !switch.checked)) { it.id == switch.id }
            updateExcludedOperators(operator.id, !switch.checked)
        }
    }

    private fun addSubmodeSwitch(switches: MutableList<SettingsItem.Switch>, mode: Modes) {
        switches += SettingsItem.Switch(
            id = getListId(),
            title = mode.getCapitalizedModeName(resources),
            checked = mode !in tripPlanner.excludedModes
        ) { switch, _ ->
            _list.value = list.value?.replace(switch.copy(checked = !switch.checked)) { it.id == switch.id }
            // Passes the new checked state, so a switch turned on takes the submode out of the
            // excluded modes.
            updateExcludedModes(mode, !switch.checked)
        }
    }

    private fun updateExcludedModes(mode: Modes, newValue: Boolean) {
        val newList = tripPlanner.excludedModes.toMutableList()
        if (newValue) {
            newList.remove(mode)
        } else {
            newList.add(mode)
        }

        // Saved asynchronously; the resulting planner emission rebuilds the list from the stored
        // value.
        viewModelScope.launch { tripPreferences.setTripPlanner(tripPlanner.copy(excludedModes = newList)) }
    }

    private fun updateExcludedOperators(operatorId: String, newValue: Boolean) {
        if (newValue) {
            excludedOperators.remove(operatorId)
        } else {
            excludedOperators.add(operatorId)
        }

        // The whole set is written back each time, replacing the stored value.
        prefs.edit {
            putStringSet("pref_excluded_operators", excludedOperators.toSet())
        }
    }

}
