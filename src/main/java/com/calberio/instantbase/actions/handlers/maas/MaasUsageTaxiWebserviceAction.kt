/*
 * Handles the taxi usage action of a ride-hailing step: verify the ride, pick how to pay, book it
 * (PerformUsageTaxiWebservice), with the action error handler for recovery and the repository's
 * payment handling when the backend asks for a payment.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.feature.interop.maaspro.GetMixedSopUseCase
import com.calberio.features.MaasPro
import com.calberio.features.hasFeature
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPayment
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class MaasUsageTaxiWebserviceAction(
    internal val maasRepository: MaasRepository,
    internal val errorHandler: ActionErrorHandlerRepository,
    internal val appNetworkManager: AppNetworkManager,
    private val getSop: GetMixedSopUseCase?,
    private val pickSop: PickSourceOfPayment
) : MaasActionHandler<Action.Maas.MaasUsageTaxiWebservice> {

    override fun canHandle(): KClass<Action.Maas.MaasUsageTaxiWebservice> = Action.Maas.MaasUsageTaxiWebservice::class

    override fun perform(
        action: Action.Maas.MaasUsageTaxiWebservice,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) {
        coroutineScope.launch {
            PerformUsageTaxiWebservice(loader, this@MaasUsageTaxiWebserviceAction, navigation, action, successBlock, coroutineScope, callContext.orEmpty()).run()
        }
    }

    /**
     * The source of payment of the ride: none without MaaS Pro or without SoPs for the mode,
     * otherwise the one named by label or the one the user picks.
     */
    suspend fun pickSourceOfPayment(label: String?, navigation: NavigationBundle, detailOperatorMode: Modes?): Result<Option<String>> {
        if (!navigation.context.hasFeature(MaasPro)) return Result.success(Option.None)
        val sops = getSop?.invoke(detailOperatorMode, null)?.getOrNull() ?: return Result.success(Option.None)
        return pickSop(label, navigation, detailOperatorMode, null, sops) { PickSourceOfPayment.Error.NoSopAvailable }
    }
}

/**
 * Picks the source of payment from captured arguments (see TaxiSourceOfPaymentPickCall)
 * and reports the outcome both to liveData and to callback.
 */
object TaxiSourceOfPaymentPicker {
    fun pickAndReport(
        action: MaasUsageTaxiWebserviceAction,
        webservice: Action.Maas.MaasUsageTaxiWebservice,
        scope: CoroutineScope,
        bundle: NavigationBundle?,
        label: String?,
        liveData: MutableLiveData<kotlin.Result<Unit>?>,
        callback: (kotlin.Result<Unit>) -> Unit
    ) {
        val navigation = bundle ?: return
        scope.launch {
            val mode = action.appNetworkManager.network.brands[webservice.brandId]?.modes?.firstOrNull()
            val outcome = when (val picked = action.pickSourceOfPayment(label, navigation, mode)) {
                is Result.Success -> kotlin.Result.success(Unit)
                is Result.Error -> kotlin.Result.failure(picked.exception)
            }
            liveData.postValue(outcome)
            callback(outcome)
        }
    }
}
