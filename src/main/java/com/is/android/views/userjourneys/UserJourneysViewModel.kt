/*
 * The signed-in user's ride-sharing journeys, as the legacy ride-sharing service lists them for the
 * user's id (those the user offered or asked for from a searched journey, with their state). Read
 * once when the screen opens; a signed-out user has none. Null until the server answered.
 */
package com.`is`.android.views.userjourneys

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.calberio.log.Timber
import com.`is`.android.Contents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class UserJourneysViewModel(private val getUser: GetUserUseCase?) : ViewModel() {

    private val _journeys = MutableStateFlow<List<UserJourney>?>(null)
    val journeys: StateFlow<List<UserJourney>?> = _journeys.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) { _journeys.value = load() }
    }

    private suspend fun load(): List<UserJourney> = try {
        val userId = getUser?.invoke()?.first()?.id?.toLongOrNull()
        if (userId == null) emptyList()
        else Contents.get().instantService.getUserJourneys(userId).execute().body()?.userjourneys.orEmpty()
    } catch (e: Exception) {
        Timber.w(Exception("User journeys not loaded", e))
        emptyList()
    }
}
