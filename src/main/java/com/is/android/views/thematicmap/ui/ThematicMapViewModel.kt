/*
 * Holds the thematic map's UI state. Seek bar progress picks a traffic layer, updates the timer
 * label resource and emits a one-shot layer event. The subscriptions button first sends an
 * analytics event and then checks for a connected user, posting the result as an event for the
 * fragment to act on.
 */
package com.`is`.android.views.thematicmap.ui

import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.views.thematicmap.model.ThematicLayer
import kotlinx.coroutines.launch

class ThematicMapViewModel(
    private val tokenRepository: TokenRepository,
    private val sdkTagManager: SDKTagManager
) : ViewModel() {

    /**
     * Matches the highest progress value that has its own layer in onSeekBarChanged.
     */
    val timerSeekBarLimit = 4
    val timerResource = ObservableInt(com.calberio.core.R.string.thematic_map_timer_0)

    /**
     * Default layer until the seek bar first changes.
     */
    var currentLayer: ThematicLayer = ThematicLayer.TrafficColor0

    private val _layerChangedAction = MutableLiveData<Event<ThematicLayer>>()
    val layerChangedAction: LiveData<Event<ThematicLayer>>
        get() = _layerChangedAction

    private val _navigateToSubscriptionsAllowed = MutableLiveData<Event<Boolean>>()
    val navigateToSubscriptionsAllowed: LiveData<Event<Boolean>> = _navigateToSubscriptionsAllowed

    fun onSeekBarChanged(progress: Int) {
        // Example: progress 2 selects TrafficColor30. Progress 0, any negative value or anything
        // above 4 falls back to TrafficColor0.
        currentLayer = when (progress) {
            1 -> ThematicLayer.TrafficColor15
            2 -> ThematicLayer.TrafficColor30
            3 -> ThematicLayer.TrafficColor45
            4 -> ThematicLayer.TrafficColor60
            else -> ThematicLayer.TrafficColor0
        }

        // The label follows the chosen layer's own resource, so layer and text never get out of
        // step.
        timerResource.set(currentLayer.trafficResource)
        // setValue is used, so this must be called on the main thread.
        _layerChangedAction.value = Event(currentLayer)
    }

    fun onNavigateToSubscriptions() {
        // The event is tracked on every click, before the login check.
        sdkTagManager.track(Events.THEMATICMAPS_ROAD_ALERTS.value) {
            mixpanel { }
        }
        viewModelScope.launch {
            // The check runs in viewModelScope and is cancelled if the view model is cleared.
            // postValue delivers the result on the main thread.
            _navigateToSubscriptionsAllowed.postValue(Event(tokenRepository.hasConnectedUser()))
        }
    }
}
