/*
 * Drives a two-step ticket validation flow. First, requestValidation checks connectivity and
 * offline rules, stores the contract and emits a request state carrying its method. Later, a scan
 * result reaches performValidation, which uses that stored contract to build validation data and
 * emit success. Every outcome is posted as a one-shot Event wrapping a fresh ValidationState. The
 * stored contract is shared state: performValidation and trackTicketingValidation do nothing until
 * requestValidation has set it, and setValidationError clears it.
 */
package com.calberio.android.eticketing.domain.validations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.ValidationContract
import com.calberio.android.eticketing.data.ValidationData
import com.calberio.android.eticketing.data.ValidationType
import com.calberio.android.eticketing.domain.HasOfflineValidationsUseCase
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.android.eticketing.ui.viewmodel.ValidationActParser
import com.calberio.authentication.domain.profile.GetUserUseCase
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.features.QrCodeResult
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.calberio.sdktagmanager.trackbuilder.extras

data class DefaultValidationDelegate(
    private val buildValidation: ProvideValidationDataUseCase,
    private val parse: ValidationActParser,
    private val hasOfflineValidations: HasOfflineValidationsUseCase,
    private val sdkTagManager: SDKTagManager,
    private val getUserUseCase: GetUserUseCase
) : ValidationDelegate {

    /**
     * Set only when requestValidation passes its checks and cleared by setValidationError; while
     * null, scans and tracking are ignored.
     */
    private var _validationContract: ValidationContract? = null
    override val validationContract: ValidationContract?
        get() = _validationContract

    /**
     * Written only through postValue, so the suspend methods can emit from any thread; LiveData
     * may deliver only the last of several quick posts.
     */
    private val _validationState = MutableLiveData<Event<ValidationState>>()
    override val validationState: LiveData<Event<ValidationState>>
        get() = _validationState

    override suspend fun requestValidation(
        isOnline: Boolean,
        offlineAllowed: Boolean,
        item: ValidationContract
    ) {
        // Online requests skip both offline checks and go straight to storing the contract.
        if (!isOnline) {
            if (!offlineAllowed) {
                _validationState.postValue(
                    Event(
                        ValidationState(
                            error = EticketMessage(
                                message = R.string.mTicket_validation_offline_product_not_allowed_alert
                            )
                        )
                    )
                )
                return
            }

            // A failed user lookup or a missing id leaves user null, which the next line treats as
            // pending validations.
            val user = getUserUseCase().getOrNull()?.id?.toInt()

            // an unknown user or an unknown answer counts as having offline validations
            val hasPendingValidations = user?.let { hasOfflineValidations(it).getOrNull() } ?: true

            // Example: offline, offline allowed, user 42 and the use case answering false, so the
            // check falls through and the contract is stored.
            if (hasPendingValidations) {
                _validationState.postValue(
                    Event(
                        ValidationState(
                            error = EticketMessage(
                                headerRes = R.string.mTicket_validation_offline_forbidden_alert_title,
                                message = R.string.mTicket_validation_offline_forbidden_alert_message
                            )
                        )
                    )
                )
                return
            }
        }

        // Reached only when online, or when offline use is allowed and no validation is pending.
        _validationContract = item
        _validationState.postValue(Event(ValidationState(request = item.method)))
    }

    override suspend fun performValidation(data: String, handwritten: Boolean) {
        // Without a prior successful requestValidation, the scanned data is dropped.
        _validationContract?.let { co ->
            val result = buildValidation(
                co.id,
                co.quantity,
                parse(data),
                handwritten,
                co.validationOption,
                co.method
            )
            // An error result posts the default error state and clears the stored contract.
            if (result !is Result.Error) {
                val validationData = (result as Result.Success).data
                _validationState.postValue(
                    Event(
                        ValidationState(
                            validationSuccess = validationData
                        )
                    )
                )
            } else {
                setValidationError()
            }
        }
    }

    /**
     * A null message falls back to the service-down text; the contract is cleared, so later scans
     * are ignored until a new request.
     */
    private fun setValidationError(message: EticketMessage? = null) {
        _validationState.postValue(
            Event(
                ValidationState( // == reset whole state object
                    error = message ?: EticketMessage(
                        message = R.string.mticket_service_down
                    )
                )
            )
        )
        _validationContract = null
    }

    override suspend fun onQRCodeResult(scannedQrCode: QrCodeResult) {
        // Cancelling returns silently and keeps the stored contract, so the user can scan again.
        if (scannedQrCode.type == QrCodeResult.Type.CANCELLED) return

        // Blankness is checked before the type, so a blank value of any type, QRCODE included,
        // gets the invalid-tag error.
        if (scannedQrCode.value.isNullOrBlank())
            setValidationError(
                EticketMessage(
                    message = R.string.mTicket_error_tag_invalid
                )
            )
        // scan tag
        // analytics log
        else if (scannedQrCode.type == QrCodeResult.Type.QRCODE) {
            performValidation(scannedQrCode.value!!, scannedQrCode.isHandwritten)
        } else if (scannedQrCode.type == QrCodeResult.Type.MISSING_PERMISSION) {
            // The scanned value, possibly null, is sent as the ticket name extra.
            sdkTagManager.track {
                mixpanel(Events.TICKETING_AUTHORIZATION.value) {
                    extras = extras(Events.TICKET_NAME.value to scannedQrCode.value)
                }
            }
            setValidationError()
        } else
            setValidationError()
    }

    override fun trackTicketingValidation(event: Events) {
        _validationContract?.let { co ->
            sdkTagManager.track(event.value) {
                // One builder lambda, so mixpanel and batch receive identical name and quantity
                // extras.
                val ticketExtras: ExtrasBuilder.() -> Unit = {
                    extra(Events.TICKET_NAME.value to co.name)
                    extra(Events.TICKET_QUANTITY.value to co.quantity)
                }
                mixpanel {
                    extras(ticketExtras)
                }
                batch {
                    extras(ticketExtras)
                }
            }
        }
    }

    /**
     * Each post builds a new instance with only one field set; observers tell the outcome by which
     * field is non-null.
     */
    data class ValidationState(
        val request: ValidationType? = null,
        val validationSuccess: ValidationData? = null,
        val error: EticketMessage? = null
    )
}
