/*
 * State shared by a camera recognition screen and its frame processor: whether the camera is live
 * (frames are processed only then), the workflow step, the barcode taken, and the name of the
 * last error to show (null when none). Setting the same step again notifies nobody.
 */
package com.calberio.feature.recognizer

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.feature.recognizer.data.WorkflowState
import com.calberio.sdk.result.Event
import com.calberio.vision.barcode.Barcode

open class BaseRecognizerViewModel(context: Context) : ViewModel() {

    protected val appContext: Context = context.applicationContext

    var isCameraLive: Boolean = false
        private set

    private val _workflowStates = MutableLiveData(WorkflowState.NOT_STARTED)
    val workflowStates: LiveData<WorkflowState> = _workflowStates

    var workflowState: WorkflowState
        get() = _workflowStates.value ?: WorkflowState.NOT_STARTED
        set(value) {
            if (_workflowStates.value != value) _workflowStates.value = value
        }

    val detectedBarcode = MutableLiveData<Event<Barcode>>()

    private val _errorName = MutableLiveData<String?>(null)
    val errorName: LiveData<String?> = _errorName

    fun setErrorName(name: String?) {
        _errorName.value = name
    }

    fun markCameraLive() {
        isCameraLive = true
        workflowState = WorkflowState.DETECTING
    }

    fun markCameraFrozen() {
        isCameraLive = false
        workflowState = WorkflowState.NOT_STARTED
    }
}
