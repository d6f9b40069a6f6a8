/*
 * Holds the disruption data for a screen. It fetches general and line disruptions through the
 * repository and publishes the lists in LiveData. Failures become icon and message pairs, wrapped
 * in Events. The detailed disruption can be set directly (at once, on the main thread) or loaded
 * by id (published through postValue). Two coroutine scopes are used: viewModelScope for fetching
 * and marking seen, and a Main-dispatcher uiScope tied to viewModelJob, which onCleared cancels.
 */
package com.`is`.android.views.disruptions

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.core.R
import com.calberio.core.util.coroutines.task
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.model.core.data.type.StringResource
import com.calberio.sdk.result.Event
import com.`is`.android.data.disruptions.DisruptionRepository
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.sharedextensions.toDateFromIso8601Expanded
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository as ModernDisruptionRepository

class DisruptionViewModel(private val applicationContext: Context, private val disruptionRepository: DisruptionRepository, private val modernDisruptionRepository: ModernDisruptionRepository) : ViewModel() {

    /**
     * Parent job of uiScope. Cancelling it in onCleared stops any pending detail load launched by
     * setDetailedLineDisruptionLocalFromId.
     */
    private val viewModelJob = Job()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    val generalDisruptions: LiveData<List<Disruption>>
        get() = _generalDisruptions
    private val _generalDisruptions = MutableLiveData<List<Disruption>>()

    val lineDisruptions: LiveData<List<LinesDisruption>>
        get() = _lineDisruptions
    private val _lineDisruptions = MutableLiveData<List<LinesDisruption>>()

    /**
     * The first value is a drawable resource id and the second is the message to show with it.
     */
    val onGeneralError: LiveData<Event<Pair<Int, StringResource>>>
        get() = _onGeneralError
    private val _onGeneralError = MutableLiveData<Event<Pair<Int, StringResource>>>()

    val onLineError: LiveData<Event<Pair<Int, StringResource>>>
        get() = _onLineError
    private val _onLineError = MutableLiveData<Event<Pair<Int, StringResource>>>()

    val detailedLineDisruption: LiveData<Event<LinesDisruption?>>
        get() = _detailedLineDisruption
    private val _detailedLineDisruption = MutableLiveData<Event<LinesDisruption?>>()

    /**
     * The request block calls the repository. Success replaces the whole list, and errors are
     * mapped by exception type. Unknown host, socket timeout and socket exceptions give the
     * no-connection icon and the not-connected message. Any other exception gives the no-result
     * icon and the generic error. For example, a SocketTimeoutException publishes ic_no_connection
     * with error_network_not_connected.
     */
    fun refreshGeneralDisruptions() {
        viewModelScope.task<List<Disruption>> {
            request {
                disruptionRepository.getGeneralDisruptions()
            }
            success { _generalDisruptions.value = it }
            error { result ->
                when (result.exception) {
                    is UnknownHostException, is SocketTimeoutException, is java.net.SocketException -> _onGeneralError.value = Event((R.drawable.ic_no_connection to StringResource(R.string.error_network_not_connected)))
                    else -> _onGeneralError.value = Event((R.drawable.ic_no_result to StringResource(R.string.error_generic)))
                }
            }
        }
    }

    /**
     * Uses the same exception mapping as general disruptions but writes to its own error LiveData,
     * so each list reports failures on its own.
     */
    fun refreshLineDisruptions() {
        viewModelScope.task<List<LinesDisruption>> {
            request {
                disruptionRepository.getLineDisruptions()
            }
            success { _lineDisruptions.value = it }
            error { result ->
                when (result.exception) {
                    is UnknownHostException, is SocketTimeoutException, is java.net.SocketException -> _onLineError.value = Event((R.drawable.ic_no_connection to StringResource(R.string.error_network_not_connected)))
                    else -> _onLineError.value = Event((R.drawable.ic_no_result to StringResource(R.string.error_generic)))
                }
            }
        }
    }

    // Loads the detailed disruption for the given id and publishes it
    fun setDetailedLineDisruptionLocalFromId(id: String) {
        uiScope.launch {
            _detailedLineDisruption.postValue(Event(disruptionRepository.callDetailedDisruption(id)))
        }
    }

    /**
     * Set at once on the main thread, so that the detail screen created right after (see
     * DisruptionDetailFragment.showFragment) already reads this disruption.
     */
    fun setDetailedLineDisruption(disruption: LinesDisruption) {
        _detailedLineDisruption.value = Event(disruption)
    }

    fun markDisruptionAsSeen(disruption: LinesDisruption) {
        // Guarded by a boolean resource; when it is false, the call does nothing. The update date
        // string is parsed as an expanded ISO-8601 date before it is passed with the id.
        if (applicationContext.resources.getBoolean(com.calberio.core.R.bool.mark_notifications_as_read_when_seen)) {
            viewModelScope.launch {
                val updateDate = disruption.updateDate?.toDateFromIso8601Expanded() ?: return@launch
                modernDisruptionRepository.markDisruptionAsSeen(disruption.id, updateDate)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Needed because uiScope is not tied to the ViewModel lifecycle.
        viewModelJob.cancel()
    }

    companion object {
        const val DISRUPTION_CONTEXT_INFO = "DISRUPTIONS_INFO"
    }
}
