/*
 * Runs the activate-provider action. It looks up the operator for the action's brand and shows an
 * activation alert with that operator's terms URL. When the user confirms, it sends the activation
 * request in the caller's coroutine scope. On success the alert dialog is handed to the
 * repository; on failure the dialog is closed and a generic error alert appears.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.R
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.dialog.showActivateProviderAlert
import com.calberio.core.util.dialog.showGenericErrorAlert
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.core.data.action.Action.Maas.ActivateProvider
import com.calberio.model.core.data.network.AppNetworkManager
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class ActivateProviderAction(
        private val appNetworkManager: AppNetworkManager,
        internal val maasRepository: MaasRepository,
) : MaasActionHandler<ActivateProvider> {

    override fun perform(
            action: ActivateProvider,
            coroutineScope: CoroutineScope,
            navigation: NavigationBundle,
            callContext: String?,
            loader: MutableLiveData<Boolean>?,
            successBlock: (suspend () -> Unit)?
    ) {
        // If the current network has no brand for brandId, the method returns at once and no
        // dialog is shown.
        val operator = appNetworkManager.network.brands[action.brandId] ?: return

        navigation.context.showActivateProviderAlert(
                gtuUrl = operator.gtuUrl,
                positiveBlock = { dialog ->
                    coroutineScope.task {
                        // The request starts only after the user confirms, so cancelling the alert
                        // sends nothing.
                        request { maasRepository.activateProvider(operator) }
                        // The dialog is passed on rather than dismissed here, so closing it on
                        // success is left to onActivationSuccess.
                        success { maasRepository.onActivationSuccess(dialog = dialog) }
                        error {
                            // The activation dialog is dismissed before the error alert is shown,
                            // so the failed confirmation does not stay open behind the error.
                            dialog.dismiss()
                            navigation.context.showGenericErrorAlert(titleRes = R.string.generic_error_alert_title, bodyRes = R.string.generic_error_alert_body, positiveBlock = {})
                        }
                    }
                },
                negativeBlock = {
                    // do nothing
                })
    }

    /**
     * Reports the action type this handler accepts, ActivateProvider.
     */
    override fun canHandle(): KClass<ActivateProvider> = ActivateProvider::class

}
