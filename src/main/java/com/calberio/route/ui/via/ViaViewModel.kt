/*
 * The stay at a via: the duration (seconds) the bar shows, a quarter of an hour to start with, and
 * the duration handed back to the route search.
 */
package com.calberio.route.ui.via

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ViaViewModel : ViewModel() {
    val progress = MutableLiveData(DEFAULT_DURATION)

    val duration: Int?
        get() = progress.value

    private companion object {
        const val DEFAULT_DURATION = 15 * 60
    }
}
