/*
 * Forwards each value of the given LiveData into the liveService mediator via postValue, which may
 * be called off the main thread.
 */
package com.`is`.android.views.home.bottomsheet

import androidx.lifecycle.LiveData
import com.`is`.android.data.userjourney.model.LiveService
import com.`is`.android.views.home.bottomsheet.adapter.UserJourneyTod

internal fun UserJourneyTod.observeLiveService(data: LiveData<LiveService>) {
    liveService.addSource(data) {
        liveService.postValue(it)
    }
}
