/*
 * Tells the screens that a payment ended (the wallet reloads): one event per completed payment.
 */
package com.calberio.android.eticketing.domain.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.feature.interop.bilettique.IPaymentCompleted
import com.calberio.sdk.result.Event

class PaymentCompleted : IPaymentCompleted {
    private val _liveData = MutableLiveData<Event<Unit>>()
    override val liveData: LiveData<Event<Unit>> get() = _liveData

    fun notifyPaymentCompleted() = _liveData.postValue(Event(Unit))
}
