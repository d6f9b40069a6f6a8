/*
 * Tells other features that a ticket payment went through. The ticketing module holds one shared
 * instance; each completed payment posts a new event on liveData, which the main activity and the
 * ticketing home screen observe to refresh what the user owns.
 */
package com.calberio.feature.interop.bilettique

import androidx.lifecycle.LiveData
import com.calberio.sdk.result.Event

interface IPaymentCompleted {
    val liveData: LiveData<Event<Unit>>
}
