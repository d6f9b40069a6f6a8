/*
 * Wraps seven captured values as a no-argument function, and calling it hands all of them, in the
 * same order, to TaxiSourceOfPaymentPicker.pickAndReport.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CoroutineScope

/**
 * Each argument is stored once at construction, so repeated invocations forward the same
 * references, including the same liveData and callback.
 */
private class TaxiSourceOfPaymentPickCall(private val action: MaasUsageTaxiWebserviceAction, private val webservice: Action.Maas.MaasUsageTaxiWebservice, private val scope: CoroutineScope, private val bundle: NavigationBundle?, private val label: String?, private val liveData: MutableLiveData<Result<Unit>?>, private val callback: (Result<Unit>) -> Unit) : Function0<Unit> {
    override fun invoke() {
        TaxiSourceOfPaymentPicker.pickAndReport(this.action, this.webservice, this.scope, this.bundle, this.label, this.liveData, this.callback)
    }
}
