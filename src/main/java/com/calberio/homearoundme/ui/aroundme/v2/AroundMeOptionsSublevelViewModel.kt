/*
 * Backs one category's sub-level of the around-me map options: the category named in the screen's
 * arguments, shown as an "enable all" switch and one switch per sub-filter. Tapping the first one
 * shows or hides the whole category, tapping another one that sub-filter alone; each write goes to
 * the repository on the IO dispatcher, and the stored state comes back through the rows.
 */
package com.calberio.homearoundme.ui.aroundme.v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.homearoundme.domain.aroundme.v2.MapAroundMeOptionsSublevelToSettingsItemsUseCase
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.repository.aroundme.v2.AroundMeV2Repository
import com.calberio.repository.aroundme.v2.database.DbMapFilters
import com.`is`.android.sharedextensions.keepOnlyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

class AroundMeOptionsSublevelViewModel(
    savedStateHandle: SavedStateHandle,
    mapAroundMeOptionsSublevelToSettingsItemsUseCase: MapAroundMeOptionsSublevelToSettingsItemsUseCase,
    private val aroundMeV2Repository: AroundMeV2Repository
) : ViewModel() {

    /** The category of this sub-level; none when the arguments do not name a known one. */
    private val category: ProximityFilters.Category? =
        savedStateHandle.get<String>(AroundMeOptionsSublevelFragment.KEY_CATEGORY)
            ?.let { name -> ProximityFilters.Category.values().firstOrNull { it.name == name } }

    val items: LiveData<List<SettingsItem>> = (
        category?.let {
            mapAroundMeOptionsSublevelToSettingsItemsUseCase(it, ::toggleCategory, ::toggleFilter).keepOnlyData()
        } ?: emptyFlow()
        ).asLiveData(viewModelScope.coroutineContext)

    private fun toggleCategory(item: SettingsItem, category: ProximityFilters.Category) {
        val checked = (item as? SettingsItem.Switch)?.checked ?: return
        viewModelScope.launch(Dispatchers.IO) {
            aroundMeV2Repository.setMapFilterState(category.name, !checked)
        }
    }

    private fun toggleFilter(item: SettingsItem, filter: DbMapFilters) {
        val checked = (item as? SettingsItem.Switch)?.checked ?: return
        viewModelScope.launch(Dispatchers.IO) {
            aroundMeV2Repository.setMapSubFilterState(filter, !checked)
        }
    }
}
