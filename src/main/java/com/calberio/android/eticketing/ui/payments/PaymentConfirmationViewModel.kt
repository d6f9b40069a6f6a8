/*
 * Holds the payment result status and turns it into the screen's texts, button behaviour and
 * analytics event. The fragment sets state once from its arguments and then calls
 * trackPaymentResult. Layout bindings read the three string getters, and onClick emits one of two
 * one-shot actions that the fragment observes for navigation. PAYMENT_SUCCESS picks the success
 * path everywhere, and any other status takes the error path.
 */
package com.calberio.android.eticketing.ui.payments

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.payment.PaymentResultStatus
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events

class PaymentConfirmationViewModel(
    private val sdkTagManager: SDKTagManager
) : ViewModel() {

    /**
     * Each emission wraps a new Event, so the fragment's EventObserver sees every button press as
     * a separate action.
     */
    private val _backToPaymentAction = MutableLiveData<Event<Unit>>()
    val backToPaymentAction: LiveData<Event<Unit>> = _backToPaymentAction

    private val _backToMainTicketAction = MutableLiveData<Event<Unit>>()
    val backToMainTicketAction: LiveData<Event<Unit>> = _backToMainTicketAction

    /**
     * The default is failure until the fragment assigns the status from its arguments.
     */
    var state: PaymentResultStatus = PaymentResultStatus.PAYMENT_FAILURE

    @StringRes
    fun getTitle(): Int {
        return when (state) {
            PaymentResultStatus.PAYMENT_SUCCESS -> R.string.mTicket_payment_success_title
            else -> R.string.mTicket_payment_error_title
        }
    }

    @StringRes
    fun getTextDesc(): Int {
        return when (state) {
            PaymentResultStatus.PAYMENT_SUCCESS -> R.string.mTicket_payment_success_subtitle
            else -> R.string.mTicket_payment_error_subtitle
        }
    }

    @StringRes
    fun getTextBtn(): Int {
        return when (state) {
            PaymentResultStatus.PAYMENT_SUCCESS -> R.string.mTicket_payment_success_next_btn
            else -> R.string.mTicket_payment_error_next_btn
        }
    }

    fun onClick() {
        when (state) {
            PaymentResultStatus.PAYMENT_SUCCESS -> {
                _backToMainTicketAction.value = Event(Unit)
            }
            // Retry payment error
            else -> {
                // A failure makes the fragment pop back so the payment can be tried again.
                _backToPaymentAction.value = Event(Unit)
            }
        }
    }

    fun trackPaymentResult() {
        // Only success and failure are tracked. Any other status returns before anything is sent.
        val event = when (state) {
            PaymentResultStatus.PAYMENT_SUCCESS -> Events.TICKETING_PAYMENT_SUCCESS
            PaymentResultStatus.PAYMENT_FAILURE -> Events.TICKETING_PAYMENT_FAILURE
            else -> return
        }
        // The event's value is sent with empty mixpanel and batch blocks, so it goes to both with
        // no extra properties.
        sdkTagManager.track(event.value) {
            mixpanel { }
            batch { }
        }
    }
}
