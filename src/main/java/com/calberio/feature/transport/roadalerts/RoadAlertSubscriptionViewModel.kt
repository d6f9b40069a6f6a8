/*
 * Streams the user's traffic-alert subscriptions from the repository when the view model is
 * created and publishes them as list items, with a loading flag alongside. The list LiveData is
 * the shared state: the stream fills it, onLocationClicked toggles entries in it, and onUpdateDone
 * reads it to decide what to send back. Failures never throw into the UI; they become single
 * placeholder items.
 */
package com.calberio.feature.transport.roadalerts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.util.coroutines.task
import com.calberio.core.utilities.result.branch
import com.calberio.feature.transport.roadalerts.adapter.SubscriptionItem
import com.calberio.model.core.data.roadalerts.TrafficInfoSubscription
import com.calberio.repository.core.data.transport.trafficinfos.TrafficInfosRepository
import com.calberio.sdk.result.Event
import com.`is`.android.sharedextensions.onEachData
import com.`is`.android.sharedextensions.onEachNotLoading
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onStart
import org.mobilenativefoundation.store.store5.StoreReadRequest

class RoadAlertSubscriptionViewModel(
    private val repository: TrafficInfosRepository,
) : ViewModel() {

    private val _listItems = MutableLiveData<List<SubscriptionItem>>()
    val listItems: LiveData<List<SubscriptionItem>>
        get() = _listItems

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _allowQuitting = MutableLiveData<Event<Boolean>>()
    val allowQuitting: LiveData<Event<Boolean>>
        get() = _allowQuitting

    init {
        // A cached request with refresh set emits any cached subscriptions first and then fetches
        // fresh ones, so the list may be posted twice.
        repository.subscriptions.stream(StoreReadRequest.cached(Unit, true))
            .onEachData { result ->
                result.branch(success = { subscriptions ->
                    _listItems.postValue(
                        subscriptions.map(SubscriptionItem::Location)
                            .ifEmpty { listOf(SubscriptionItem.Empty) })
                }, failure = { error ->
                    // Map the failure code to the placeholder item shown in the list
                    when (error.code) {
                        401 -> SubscriptionItem.NotLogged
                        // Any other code, such as 403, falls through to the Empty placeholder.
                        404, 500 -> SubscriptionItem.Error
                        else -> SubscriptionItem.Empty
                    }.let { _listItems.postValue(listOf(it)) }
                })
            }
            .onStart { _loading.postValue(true) }
            .onEachNotLoading { _loading.postValue(false) }
            .launchIn(viewModelScope)
    }

    fun onLocationClicked(item: SubscriptionItem.Location) {
        val list = listItems.value.orEmpty()
            .map {
                // Matching is by themeKey, so every Location with that key flips, and placeholder
                // items pass through unchanged.
                if (it is SubscriptionItem.Location && it.value.themeKey == item.value.themeKey)
                    // Copies instead of mutating, so observers receive a new list and new items.
                    it.copy(value = it.value.copy(enabled = !it.value.enabled))
                else it
            }
        _listItems.value = list
    }

    fun onUpdateDone() {
        val listItems = _listItems.value.orEmpty()
        // Placeholders are dropped, and only enabled locations are sent; disabled ones are left
        // out of the update.
        val toUpdate = listItems.filterIsInstance(SubscriptionItem.Location::class.java)
            .filter { it.value.enabled }
            .map { it.value }
        viewModelScope.task(loading = _loading) {
            request {
                repository.updateSubscriptions(toUpdate)
            }
            success { _allowQuitting.postValue(Event(true)) }
            // Failure also allows quitting, so the screen can close whether or not the update
            // succeeded; false tells the screen to show the error message.
            error { _allowQuitting.postValue(Event(false)) }
        }
    }

}
