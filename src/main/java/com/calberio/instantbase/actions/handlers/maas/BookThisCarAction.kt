/*
 * Handles the book-this-car action of a car-sharing station: the booking itself runs in
 * performBookThisCar (payment choice for MaaS Pro, the repository call that matches the action's
 * dates and payment, the success alert, error recovery). The user is read to know who books.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.maaspro.GetMixedSopUseCase
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPaymentAndFallback
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class BookThisCarAction(
    internal val getUser: GetUserUseCase,
    internal val getSop: GetMixedSopUseCase?,
    internal val pickSopAndFallbackCreditCard: PickSourceOfPaymentAndFallback,
    internal val maasRepository: MaasRepository,
    internal val errorHandler: ActionErrorHandlerRepository,
    internal val sdkTagManager: SDKTagManager,
    internal val paulAlerts: PaulAlerts,
    internal val appNetworkManager: AppNetworkManager
) : MaasActionHandler<Action.Maas.BookThisCar> {

    override fun canHandle(): KClass<Action.Maas.BookThisCar> = Action.Maas.BookThisCar::class

    override fun perform(
        action: Action.Maas.BookThisCar,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) {
        coroutineScope.launch {
            performBookThisCar(loader, navigation, action, callContext.orEmpty(), coroutineScope)
            successBlock?.invoke()
        }
    }
}

/**
 * Starts a booking from captured arguments (see BookThisCarLaunchCall).
 */
object BookThisCarLauncher {
    @Suppress("UNCHECKED_CAST")
    fun bookCar(
        action: BookThisCarAction,
        input: Action.Maas.BookThisCar,
        scope: CoroutineScope,
        extras: NavigationBundle,
        topic: String,
        data: MutableLiveData<*>
    ): Any? = scope.launch {
        action.performBookThisCar(data as MutableLiveData<Boolean>, extras, input, topic, scope)
    }
}
