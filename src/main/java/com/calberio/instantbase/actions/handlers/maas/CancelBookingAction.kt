/*
 * Cancels a MaaS booking in two steps. perform only shows a pre-cancel confirmation, and
 * actuallyCancel sends the cancel request once the user accepts. On success it clears the error
 * handler's record of the action, pops back to the root fragment and shows a booking-cancelled
 * alert. On error the exception goes to the auth-error processor. Its retry re-enters perform, so
 * a retried cancel asks the user to confirm again. Other failures show a cancel-error alert.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.instantbase.actions.ActionFunction
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action.Maas.CancelBooking
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagManager
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class CancelBookingAction(
        internal val errorHandler: ActionErrorHandlerRepository,
        internal val maasRepository: MaasRepository,
        internal val paulAlerts: PaulAlerts,
        internal val appNetworkManager: AppNetworkManager,
        private val sdkTagManager: SDKTagManager
) : MaasActionHandler<CancelBooking> {

    override fun perform(
            action: CancelBooking,
            coroutineScope: CoroutineScope,
            navigation: NavigationBundle,
            callContext: String?,
            loader: MutableLiveData<Boolean>?,
            successBlock: (suspend () -> Unit)?
    ) {
        // The second callback is empty, so declining the confirmation just closes the alert with
        // no request.
        paulAlerts.showPreCancelBooking(navigation.context, { actuallyCancel(action, coroutineScope, navigation, loader) }, {})
    }

    private fun actuallyCancel(
            action: CancelBooking,
            coroutineScope: CoroutineScope,
            navigation: NavigationBundle,
            loader: MutableLiveData<Boolean>?
    ) {
        // The loader is passed to task here, unlike the confirmation step, which shows no loading
        // state.
        coroutineScope.task(loader = loader) {
            request { maasRepository.cancelBooking(action.provider, action.bookingId) }
            success {
                // Tells errorHandler that this action needs no further handling once the cancel
                // succeeds.
                errorHandler.actionDontNeedToBeHandledAnymore(action)
                navigation.navController.popBackToRootFragment()
                // The brand lookup may be null if brandId is unknown; the result goes to the alert
                // as it is.
                paulAlerts.showBookingCanceled(appNetworkManager.network.brands[action.brandId], navigation.context, {}, {})
            }
            error { exception ->
                errorHandler.processAuthError(exception, navigation, ActionFunction(action) {
                    // The retry passes a null callContext and drops successBlock, and goes back
                    // through the confirmation alert.
                    perform(action, coroutineScope, navigation, null, loader)
                }, customErrorBlock = { paulAlerts.showBookingCancelError(navigation.context, {}, {}) })
            }
        }
    }

    /**
     * Reports the action type this handler accepts, CancelBooking.
     */
    override fun canHandle(): KClass<CancelBooking> = CancelBooking::class

}
