/*
 * What a screen that validates tickets shares with the validation flow: the contract being
 * validated, the flow's state (what to ask the user next, the validation data once the tag is
 * read, or an error), and the steps: ask, read the tag (scanned or typed), and tracking.
 */
package com.calberio.android.eticketing.domain.validations

import androidx.lifecycle.LiveData
import com.calberio.android.eticketing.data.ValidationContract
import com.calberio.features.QrCodeResult
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.events.Events

interface ValidationDelegate {
    val validationContract: ValidationContract?
    val validationState: LiveData<Event<DefaultValidationDelegate.ValidationState>>

    suspend fun requestValidation(isOnline: Boolean, offlineAllowed: Boolean, item: ValidationContract)
    suspend fun performValidation(data: String, handwritten: Boolean)
    suspend fun onQRCodeResult(scannedQrCode: QrCodeResult)
    fun trackTicketingValidation(event: Events)
}
