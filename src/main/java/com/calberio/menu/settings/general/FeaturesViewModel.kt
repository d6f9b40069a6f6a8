/*
 * Builds the rows of the feature settings (a developer screen): one switch per optional feature
 * that settings can turn off (the features with a preference), checked while the feature is on,
 * and the zoom level from which the around-me map asks the server for clustered places. A switch
 * tap stores the feature's new state under its preference and swaps the row; the zoom row sends
 * its current value to the screen, which asks for a new one and hands it to saveZoomLevel (null
 * goes back to the built-in level).
 */
package com.calberio.menu.settings.general

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.features.Feature
import com.calberio.features.HomeAroundMe
import com.calberio.menu.R
import com.calberio.sdk.result.Event
import com.`is`.android.sharedextensions.replace

class FeaturesViewModel(
    private val context: Context,
    private val prefs: SharedPreferences,
) : ViewModel() {

    private val _list = MutableLiveData<List<SettingsItem>>()
    val list: LiveData<List<SettingsItem>> get() = _list

    private val _zoomLevelClicked = MutableLiveData<Event<Float>>()
    val zoomLevelClicked: LiveData<Event<Float>> get() = _zoomLevelClicked

    /** The features whose preference the settings may change. */
    private val features: List<Feature.FeatureInfo> = listOf(
        HomeAroundMe.ProximityV2,
        HomeAroundMe.FavoritePlaces,
        HomeAroundMe.MapCluster,
    )

    private val zoomLevel: Float
        get() = prefs.getFloat(PREF_ZOOM_LEVEL, defaultZoomLevel())

    init {
        _list.value = features.map(::featureRow) + zoomRow()
    }

    /** A feature is on until its preference says otherwise, as hasFeature reads it. */
    private fun featureRow(feature: Feature.FeatureInfo): SettingsItem.Switch {
        val preference = requireNotNull(feature.preferenceName)
        return SettingsItem.Switch(
            id = preference,
            title = feature.name,
            checked = prefs.getBoolean(preference, true),
        ) { row, _ ->
            val enabled = !row.checked
            prefs.edit { putBoolean(preference, enabled) }
            updateListItem(row.copy(checked = enabled))
        }
    }

    private fun zoomRow() = SettingsItem.Default(
        id = ZOOM_LEVEL_ID,
        title = context.getString(R.string.settings_features_zoom_level),
        valueDescription = if (prefs.contains(PREF_ZOOM_LEVEL)) zoomLevel.toString()
        else context.getString(R.string.settings_features_zoom_level_default),
    ) {
        _zoomLevelClicked.value = Event(zoomLevel)
    }

    /** Stores the zoom level; null removes it, so the built-in level applies again. */
    fun saveZoomLevel(level: Float?) {
        prefs.edit(commit = true) {
            if (level == null) remove(PREF_ZOOM_LEVEL) else putFloat(PREF_ZOOM_LEVEL, level)
        }
        updateListItem(zoomRow())
    }

    private fun updateListItem(item: SettingsItem) {
        _list.value = list.value?.replace(item) { it.id == item.id }
    }

    private fun defaultZoomLevel(): Float =
        ResourcesCompat.getFloat(context.resources, R.dimen.around_me_map_clustering_zoom_level_to_request_server)

    companion object {
        /** Read by the around-me map in place of its built-in level. */
        const val PREF_ZOOM_LEVEL = "pref_override_clustering_zoom_level"
        private const val ZOOM_LEVEL_ID = "features-zoom-level"
    }
}
