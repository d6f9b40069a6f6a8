/*
 * Drives one level of the subscriptions: the category named in the screen's arguments (name and
 * level), shown as its sub-categories, the switch turning on all its passes and its passes. A
 * sub-category opens its own level, a pass is switched on or off for the user, the switch turns all
 * the category's passes on or off, and an information link opens in the browser.
 */
package com.calberio.route.ui.subscriptions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.feature.interop.route.subscriptions.FetchTransitPasses
import com.calberio.route.domain.subscriptions.BuildTransitPassSet
import com.calberio.route.domain.subscriptions.FetchSublevelTransitPasses
import com.calberio.route.domain.subscriptions.ToggleAllSubscriptionsInCategory
import com.calberio.route.domain.subscriptions.ToggleSubscriptionState
import com.calberio.route.ui.subscriptions.adapter.SubscriptionItem
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * View model for one level of the subscriptions tree. At creation it reads the category's name and
 * level from its saved state. It then follows that category through FetchSublevelTransitPasses and
 * turns every version received into rows with BuildTransitPassSet. The click handlers either
 * publish a request for the screen (open a sublevel, open a link) or launch a toggle for one pass
 * or a whole category. Pass and category clicks are also tracked through the tag manager.
 */
class SubscriptionsSublevelViewModel(
    savedStateHandle: SavedStateHandle,
    fetchTransitPasses: FetchTransitPasses,
    buildTransitPassSet: BuildTransitPassSet,
    private val toggleSubscriptionState: ToggleSubscriptionState,
    private val toggleAllSubscriptionsInCategory: ToggleAllSubscriptionsInCategory,
    private val tagManager: SDKTagManager,
) : ViewModel() {

    private val _items = MutableLiveData<List<SubscriptionItem>>()
    private val _requestOpenLink = MutableLiveData<Event<String>>()
    private val _requestOpenSublevel = MutableLiveData<Event<SubscriptionItem.Category>>()

    val items: LiveData<List<SubscriptionItem>> = _items
    val requestOpenLink: LiveData<Event<String>> = _requestOpenLink
    val requestOpenSublevel: LiveData<Event<SubscriptionItem.Category>> = _requestOpenSublevel

    init {
        // Both keys come from the sublevel fragment's arguments held in the saved state, so they
        // are still there after the process is recreated.
        val name: String? = savedStateHandle[SubscriptionsSettingsSublevelFragment.KEY_PARENT_NAME]
        val level: Int? = savedStateHandle[SubscriptionsSettingsSublevelFragment.KEY_PARENT_LEVEL]
        // Rows are fetched only when both keys are present; if either is missing the screen shows
        // the single Empty row.
        if (name != null && level != null) {
            // This flow emits nothing until the passes load successfully and the category is
            // found, so items has no value before then. Collection lasts for the view model's
            // lifetime, and each new set replaces all the rows. postValue is used because the rows
            // are posted from inside the flow's collection.
            FetchSublevelTransitPasses(fetchTransitPasses)(name, level)
                .onEach { set -> _items.postValue(buildTransitPassSet(set, allowEnableAllButton = true, isSublevel = true)) }
                .launchIn(viewModelScope)
        } else {
            _items.value = listOf(SubscriptionItem.Empty)
        }
    }

    fun onCategoryClicked(item: SubscriptionItem.Category) {
        // The tracked "type" tag is the category's name.
        tagManager.track(Events.TRANSITPASS_ITEM_CLICKED.value) {
            tags = listOf(BaseTag("type", item.value.name))
            mixpanel { }
        }
        _requestOpenSublevel.value = Event(item)
    }

    fun onValueClicked(item: SubscriptionItem.Value) {
        tagManager.track(Events.TRANSITPASS_ITEM_CLICKED.value) {
            // A pass with no name is tracked with an empty type.
            tags = listOf(BaseTag("type", item.value.name ?: ""))
            mixpanel { }
        }
        // Requests the opposite of the state the row currently shows, so the row must hold the
        // latest enabled value.
        viewModelScope.launch { toggleSubscriptionState(item.value.id, !item.value.enabled) }
    }

    fun onEnableAllClicked(item: SubscriptionItem.EnableAll) {
        // The whole category, identified by name and level, is set to the opposite of the switch's
        // current state.
        viewModelScope.launch { toggleAllSubscriptionsInCategory(item.name, item.level, !item.toggled) }
    }

    fun onExplanationClicked(item: SubscriptionItem.Value) {
        // Nothing happens when the pass has no information link.
        item.value.informationLink?.let { _requestOpenLink.value = Event(it) }
    }

    fun onCategoryExplanationClicked(item: SubscriptionItem.Category) {
        item.value.informationLink?.let { _requestOpenLink.value = Event(it) }
    }
}
