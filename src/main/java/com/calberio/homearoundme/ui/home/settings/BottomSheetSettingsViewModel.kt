/*
 * Holds the ordered list of home settings cards, with enabled cards first and then a divider
 * followed by disabled cards, and saves every change. The list is loaded once in init through the
 * get use case. swapEnabledItems reorders that list in place during drags. onItemClicked builds a
 * new copy when a card is toggled, tracks the toggle as an event and publishes the copy. Both
 * write paths send the whole list to the update use case on the IO dispatcher.
 */
package com.calberio.homearoundme.ui.home.settings

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.homearoundme.data.model.settings.SettingsHomeItem
import com.calberio.homearoundme.data.model.settings.toSettingsHomeItems
import com.calberio.homearoundme.domain.home.GetHomeSettingsCardsUseCase
import com.calberio.homearoundme.domain.home.UpdateHomeSettingsCardUseCase
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import java.util.Collections
import kotlinx.coroutines.launch

class BottomSheetSettingsViewModel(
    getHomeCard: GetHomeSettingsCardsUseCase,
    private val updateHomeCard: UpdateHomeSettingsCardUseCase,
    private val dispatcher: CoroutinesDispatcherProvider,
    private val sdkTagManager: SDKTagManager
) : ViewModel() {

    private val _items = MutableLiveData<List<SettingsHomeItem>>()

    val items: LiveData<List<SettingsHomeItem>>
        get() = _items

    init {
        viewModelScope.launch {
            // Until this load finishes, items has no value, and both swapEnabledItems and
            // onItemClicked do nothing.
            _items.value = getHomeCard().toSettingsHomeItems()
        }
    }

    /**
     * Swaps the entries of the published list in place and emits no new value, because the
     * fragment moves the row itself. Before the first load sets a value, nothing happens.
     */
    fun swapEnabledItems(itemPos: Int, targetPos: Int) {
        _items.value?.let { listToUpdate ->
            Collections.swap(listToUpdate, itemPos, targetPos)
            val snapshot = listToUpdate.toList()
            viewModelScope.launch(dispatcher.io) {
                updateHomeCard(snapshot)
            }
        }
    }

    fun onItemClicked(item: SettingsHomeItem, context: Context) {
        // Works on a copy so that the published list is not changed until the new one is set.
        // Returns early while nothing has been loaded yet.
        val newItems = items.value?.toMutableList() ?: return
        if (item !in newItems) return

        when (item) {
            is SettingsHomeItem.Enabled -> {
                sdkTagManager.track {
                    tags = listOf(BaseTag("choice", item.title.getString(context).toString()))
                    mixpanel(Events.HOME_SHUTTER_DISABLE_WIDGETS)
                    batch(Events.HOME_SHUTTER_DISABLE_WIDGETS)
                }
                newItems.removeAt(newItems.indexOf(item))

                // When a card is disabled, a divider is added if none exists yet. The disabled
                // card is then appended at the end, so disabled cards stay below the divider in
                // the order they were disabled.
                if (newItems.find { it is SettingsHomeItem.Divider } == null) {
                    newItems.add(SettingsHomeItem.Divider())
                }

                newItems.add(SettingsHomeItem.Disabled(item.id, item.title))
            }

            is SettingsHomeItem.Disabled -> {
                sdkTagManager.track {
                    tags = listOf(BaseTag("choice", item.title.getString(context).toString()))
                    mixpanel(Events.HOME_SHUTTER_ENABLE_WIDGETS)
                    batch(Events.HOME_SHUTTER_ENABLE_WIDGETS)
                }
                newItems.removeAt(newItems.indexOf(item))

                // Re-enabled items are inserted just above the divider
                val dividerIndex = newItems.find { it is SettingsHomeItem.Divider }?.let {
                    newItems.indexOf(it)
                } ?: items.value?.size ?: 0

                // Inserting at the divider's index pushes the divider down by one. For example,
                // [A, Divider, B] with B clicked becomes [A, Divider], then [A, B, Divider].
                newItems.add(dividerIndex, SettingsHomeItem.Enabled(item.id, item.title))

                // When no disabled cards remain, the divider is removed, so the example above ends
                // as [A, B].
                if (newItems.find { it is SettingsHomeItem.Disabled } == null) {
                    newItems.find { it is SettingsHomeItem.Divider }?.let { newItems.removeAt(newItems.indexOf(it)) }
                }
            }

            is SettingsHomeItem.Divider -> Unit
        }

        // Publishing the copy lets the adapter diff and animate the change. The full list is then
        // saved on the IO dispatcher.
        _items.value = newItems
        val snapshot = newItems.toList()
        viewModelScope.launch(dispatcher.io) {
            updateHomeCard(snapshot)
        }
    }
}
