/*
 * Shared by the schedules tabs screen and its pages: the favourites page tells how many favourite
 * schedules it now holds (onFavoriteCountChanged), and the tabs screen hears it once
 * (favoriteCountChanged) to move off an emptied favourites tab.
 */
package com.`is`.android.views.schedules

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.Event

class SchedulesTabFragmentViewModel : ViewModel() {

    private val _favoriteCountChanged = MutableLiveData<Event<Int>>()
    val favoriteCountChanged: LiveData<Event<Int>>
        get() = _favoriteCountChanged

    fun onFavoriteCountChanged(count: Int) {
        _favoriteCountChanged.postValue(Event(count))
    }
}
