/*
 * Backs a transit-pass subscription screen. At construction it collects the transit-pass flow into
 * a list of SubscriptionItem and toggles a loading flag. The screen reads read-only LiveData for
 * the items, the loading state and Event-wrapped requests: open a link, open a category's
 * sub-level, and report a save result. Each click handler records a tag through SDKTagManager
 * first, then posts a request or calls a domain use case in viewModelScope.
 */
package com.calberio.route.ui.subscriptions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import org.mobilenativefoundation.store.store5.StoreReadResponseOrigin
import com.calberio.core.domain.OpenBrowserUseCase
import com.calberio.core.utilities.result.branch
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.route.subscriptions.FetchTransitPasses
import com.calberio.route.domain.subscriptions.BuildTransitPassRoot
import com.calberio.route.domain.subscriptions.SaveSubscriptions
import com.calberio.route.domain.subscriptions.ToggleSubscriptionState
import com.calberio.route.ui.subscriptions.adapter.SubscriptionItem
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.`is`.android.sharedextensions.onEachDataWithOrigin
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class SubscriptionsViewModel(
    fetchTransitPasses: FetchTransitPasses,
    buildTransitPassRoot: BuildTransitPassRoot,
    val openBrowser: OpenBrowserUseCase,
    private val toggleSubscriptionState: ToggleSubscriptionState,
    private val saveSubscriptions: SaveSubscriptions,
    private val getUser: GetUserUseCase,
    private val tagManager: SDKTagManager,
) : ViewModel() {

    /**
     * Mutable backing fields are posted from coroutines with postValue; the screen sees them only
     * through the read-only LiveData declared below.
     */
    private val _onSubscriptionsSaved = MutableLiveData<Event<SaveSubscriptions.SaveStatus>>()
    private val _items = MutableLiveData<List<SubscriptionItem>>()
    private val _requestOpenLink = MutableLiveData<Event<String>>()
    private val _requestOpenSublevel = MutableLiveData<Event<SubscriptionItem.Category>>()
    private val _loading = MutableLiveData<Boolean>()

    val onSubscriptionsSaved: LiveData<Event<SaveSubscriptions.SaveStatus>> = _onSubscriptionsSaved
    val items: LiveData<List<SubscriptionItem>> = _items
    val requestOpenLink: LiveData<Event<String>> = _requestOpenLink
    val requestOpenSublevel: LiveData<Event<SubscriptionItem.Category>> = _requestOpenSublevel
    val loading: LiveData<Boolean> = _loading

    /**
     * This is the set handed to saveSubscriptions when the user saves.
     */
    private var initialState: Set<String> = emptySet()

    init {
        // Every emission is handled: a success is turned into items from its publicTransit and msp
        // parts, and a failure is replaced by a single Empty entry. Cached emissions can fill the
        // list while loading stays true.
        fetchTransitPasses()
            .onEachDataWithOrigin { response, origin ->
                response.branch(
                    {
                        _items.postValue(
                            buildTransitPassRoot(
                                it.publicTransit,
                                it.msp
                            )
                        )
                    },
                    {
                        _items.postValue(listOf(SubscriptionItem.Empty))
                    }
                )
                // Loading ends only once data comes from the network fetcher
                if (origin is StoreReadResponseOrigin.Fetcher) {
                    _loading.postValue(false)
                }
            }
            .onStart {
                // Loading is set before the first emission, so the screen shows progress while the
                // cache or network responds.
                _loading.postValue(true)
            }
            .launchIn(viewModelScope)

        // This coroutine reads the current items once, after waiting 2000 ms. If nothing
        // has been posted yet or the list has at most one entry, it posts the Empty placeholder
        // and clears loading. For example, a one-element list becomes [Empty].
        viewModelScope.launch {
            delay(2000)
            withTimeout(2000) {
                items.value.let { list ->
                    if (list == null || list.size <= 1) {
                        _items.postValue(listOf(SubscriptionItem.Empty))
                        _loading.postValue(false)
                    }
                }
            }
        }
    }

    /**
     * The save result is wrapped in an Event before it is posted to the screen's observer.
     */
    fun onSaveSubscriptions() {
        viewModelScope.launch {
            val status = saveSubscriptions(initialState)
            _onSubscriptionsSaved.postValue(Event(status))
        }
    }

    /**
     * The tag uses an empty string when the value has no name. A link request is posted only when
     * informationLink is non-null.
     */
    fun onExplanationLinkClicked(item: SubscriptionItem.Value) {
        tagManager.track(Events.TRANSITPASS_ITEM_SHOW_HELP.value) {
            tags = listOf(BaseTag("type", item.value.name ?: ""))
            mixpanel { }
        }
        item.value.informationLink?.also { link ->
            _requestOpenLink.postValue(Event(link))
        }
    }

    /**
     * Same as the value handler, except that a category's name is used directly without a
     * fallback.
     */
    fun onCategoryExplanationLinkClicked(item: SubscriptionItem.Category) {
        tagManager.track(Events.TRANSITPASS_ITEM_SHOW_HELP.value) {
            tags = listOf(BaseTag("type", item.value.name))
            mixpanel { }
        }
        item.value.informationLink?.also { link ->
            _requestOpenLink.postValue(Event(link))
        }
    }

    /**
     * The whole category is posted so the screen can open its sub-level.
     */
    fun onCategoryClicked(item: SubscriptionItem.Category) {
        tagManager.track(Events.TRANSITPASS_ITEM_CLICKED.value) {
            tags = listOf(BaseTag("type", item.value.name))
            mixpanel { }
        }
        _requestOpenSublevel.postValue(Event(item))
    }

    /**
     * The requested state is the opposite of the current flag, so enabled true asks for false.
     * This method never changes _items itself.
     */
    fun onValueClicked(item: SubscriptionItem.Value) {
        tagManager.track(Events.TRANSITPASS_ITEM_CLICKED.value) {
            tags = listOf(BaseTag("type", item.value.name ?: ""))
            mixpanel { }
        }
        viewModelScope.launch {
            toggleSubscriptionState(item.value.id, !item.value.enabled)
        }
    }
}
