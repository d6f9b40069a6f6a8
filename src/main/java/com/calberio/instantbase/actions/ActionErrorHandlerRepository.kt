/*
 * Routes a failed action's error code to a recovery step: an alert, a navigation to a screen that
 * can resolve the problem, a registered handler keyed by code, or, failing all these, the caller's
 * custom block. When the user follows a prompt, the error is recorded against the action's class
 * name and the action's retry block is launched once the lifecycle is resumed. If the retry fails
 * again with the same code, canShowAlert finds that record, clears it and suppresses the alert. As
 * a result, the user is prompted at most once per retry loop. actionDontNeedToBeHandledAnymore
 * lets other code drop a pending record.
 */
package com.calberio.instantbase.actions

import androidx.fragment.app.Fragment

import com.calberio.core.data.actions.ActionErrorHandler
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.coroutines.task
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.util.dialog.showActivateProviderAlert
import com.calberio.core.util.dialog.showConcurrentBookingAlert
import com.calberio.core.util.dialog.showCreditCardRequiredAlert
import com.calberio.core.util.dialog.showSetPhoneNeededAlert
import com.calberio.core.util.dialog.showUserLocationInvalidAlert
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.payment.LaunchPayment
import com.calberio.features.Authentication
import com.calberio.features.Maas
import com.calberio.features.navigateToFeatureFragment
import com.calberio.log.Timber
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.action.WithOperator
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.ErrorCodes
import com.`is`.android.sharedextensions.bundleOf

import org.koin.java.KoinJavaComponent

class ActionErrorHandlerRepository(
    private val appNetworkManager: AppNetworkManager,
    private val maasRepository: MaasRepository,
    private val paulAlerts: PaulAlerts,
    actionErrorHandlers : List<ActionErrorHandler>
) {

    /**
     * Handlers indexed by their errorCode; if two handlers share a code, associateBy keeps the
     * last one in the list.
     */
    private val actions = actionErrorHandlers.associateBy { it.errorCode }

    /**
     * Keyed by the action's class name, so every instance of one Action class shares a single slot
     * and a newer error overwrites the older one.
     */
    private val actionsWaitingToBeHandled = HashMap<String, Result.Error>()

    fun actionDontNeedToBeHandledAnymore(action: Action) {
        actionsWaitingToBeHandled.remove(action.javaClass.name)
    }

    private fun putActionError(action: Action, error: Result.Error) {
        actionsWaitingToBeHandled[action.javaClass.name] = error
    }

    private fun getActionError(action: Action): Result.Error? {
        return actionsWaitingToBeHandled[action.javaClass.name]
    }

    /**
     * The error is recorded before retrying so that a repeat of the same code is recognised.
     * Pending fragment transactions are flushed so that the navigation just requested is applied
     * first. launchWhenResumed then runs the retry only while the lifecycle is at least resumed.
     */
    private fun reRunLastRequest (function: ActionFunction, e: Result.Error, bundle: NavigationBundle) {
        putActionError(function.action, e)
        bundle.activity.supportFragmentManager.executePendingTransactions()
        bundle.lifecycleCoroutineScope.launchWhenResumed {
            function.retryBlock.invoke()
        }
    }

    /**
     * Returns false only when the same code is already recorded for this action class, and clears
     * the record at that moment, so a third failure with that code alerts again. Example: 474 is
     * recorded and the retry fails with 474, so this returns false and the record is removed. A
     * failure with 471 instead returns true and leaves the record in place.
     */
    private fun canShowAlert(function: ActionFunction, e: Result.Error): Boolean {
        val actionError = getActionError(function.action)
        if (actionError?.code == e.code) {
            Timber.d("Already received error ${e.code} for action ${function.action}")
            actionDontNeedToBeHandledAnymore(function.action)
            return false
        }

        return true
    }

    /**
     * nextActionBlock is used only for code 402, and callContext is passed on only to the services
     * screen for codes 403 and 470.
     */
    fun processAuthError (
        error: Result.Error,
        navigation: NavigationBundle,
        retryAction: ActionFunction,
        customErrorBlock: () -> Unit,
        nextActionBlock: ((Result<String>) -> Unit)? = null,
        callContext: String? = null
    ) {
        Timber.d("Error when processing action")
        Timber.d(error.toString())
        when (error.code) {
            ErrorCodes.USER_NOT_LOGGED -> {
                if (canShowAlert(retryAction, error)) {
                    paulAlerts.showLoginNeededAlert(navigation.context, {
                        navigation.navController.navigate(Authentication.getMainClass(navigation.context).java.newInstance() as Fragment)
                        reRunLastRequest(retryAction, error, navigation)
                    })
                }
            }

            ErrorCodes.USER_NOT_AUTHORIZED, ErrorCodes.USER_NOT_LINKED_TO_SERVICE -> {
                if (canShowAlert(retryAction, error)) {
                    // The operator is looked up only when the action implements WithOperator with
                    // a non-null brandId; getValue throws if that id is absent from the network's
                    // brands.
                    val operator = (retryAction.action as? WithOperator)?.brandId?.let { appNetworkManager.network.brands.getValue(it) }
                    paulAlerts.showLinkToServicesNeededAlert(operator, navigation.context, {
                        val provider = (retryAction.action as? WithOperator)?.brandId
                        navigation.bottomSheetController.close()
                        navigation.navController.navigateToFeatureFragment(
                            Maas.Services.getServicesFragment(navigation.context),
                            bundleOf("provider" to provider, "callContext" to callContext)
                        )
                        reRunLastRequest(retryAction, error, navigation)
                    })
                }
            }
            ErrorCodes.USER_PHONE_NOT_SET -> {
                if (canShowAlert(retryAction, error)) {
                    navigation.context.showSetPhoneNeededAlert({
                        navigation.navController.navigateToFeatureFragment("com.calberio.authentication.ui.profile.phone.UpdatePhoneFragment")
                        reRunLastRequest(retryAction, error, navigation)
                    })
                }
            }
            ErrorCodes.TECHNICAL_ACCOUNT_NOT_LINKED -> {
                if (canShowAlert(retryAction, error)) {
                    Timber.d(appNetworkManager.network.brands.toString())
                    // Here the action must implement WithOperator with a non-null brandId,
                    // otherwise the cast or the !! throws. This branch never calls
                    // reRunLastRequest, so nothing is recorded and no retry is launched.
                    val brand = appNetworkManager.network.brands.getValue((retryAction.action as WithOperator).brandId!!)
                    navigation.context.showActivateProviderAlert(brand.gtuUrl, { dialog ->
                        // Activates the provider, then closes the dialog whatever the outcome
                        navigation.lifecycleCoroutineScope.task {
                            request { maasRepository.activateProvider(brand) }
                            success { dialog.dismiss() }
                            error { dialog.dismiss() }
                        }
                    }, {})
                }
            }
            ErrorCodes.CREDIT_CARD_REQUIRED -> {
                if (canShowAlert(retryAction, error)) {
                    navigation.context.showCreditCardRequiredAlert({
                        navigation.navController.navigateToFeatureFragment("com.calberio.payment.ui.creditcard.AddCreditCardFragment")
                        reRunLastRequest(retryAction, error, navigation)
                    })
                }
            }
            ErrorCodes.USER_LOCATION_INVALID -> {
                if (canShowAlert(retryAction, error)) {
                    // Only the alert is shown; no navigation or retry follows.
                    navigation.context.showUserLocationInvalidAlert()
                }
            }
            402 -> {
                // The payment feature is resolved from Koin, and nothing happens if it is not
                // registered. This branch skips canShowAlert, so it acts on every occurrence.
                val payment: LaunchPayment? by KoinJavaComponent.getKoin().injectOrNull<LaunchPayment>()
                payment?.navigateToPaymentWebviewFragment(navigation.navController, error.body ?: "" , nextActionBlock)
            }
            else -> {
                // This test runs before the registered handlers are consulted, so a handler
                // registered for 432 is never reached.
                if (error.code == ErrorCodes.CONCURRENT_BOOKING || error.type == "CONCURRENT_BOOKING" || error.type == "BOOKING_MAX_REACHED") {
                    if (canShowAlert(retryAction, error)) {
                        navigation.context.showConcurrentBookingAlert()
                    }
                } else {
                    // The matching handler receives a callback that records the error and retries.
                    // When no handler is registered for the code, the error is logged and
                    // customErrorBlock runs instead.
                    actions[error.code]?.handle(error, navigation.context, navigation.navController)  { reRunLastRequest(retryAction, error, navigation) }
                        ?: run {
                            Timber.parser("action", error, Exception("Unknown error code ${error.code}, defaulting."))
                            customErrorBlock.invoke()
                        }
                }
            }
        }
    }
}
