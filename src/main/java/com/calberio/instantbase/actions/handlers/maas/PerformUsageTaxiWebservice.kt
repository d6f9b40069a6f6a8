/*
 * Books a taxi for a MaaS usage action and reports any failure. bookTaxi wraps the repository's
 * callback-based verify and book calls in suspendCoroutine, and chains them with the
 * source-of-payment pick inside a MonadicComprehensionContext, so the first failing step ends the
 * chain and becomes the returned Result. run posts the loader flag around that call and passes an
 * error to the action's errorHandler, along with three fallbacks: a retry, a failure alert and
 * payment-response handling.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData
import com.calberio.core.R
import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.MonadicComprehensionContext
import com.calberio.core.utilities.result.MonadicComprehensionError
import com.calberio.core.utilities.result.Result
import com.calberio.design.tools.alert
import com.calberio.instantbase.actions.ActionFunction
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.maaspro.domain.intoSopError
import com.calberio.model.core.data.action.Action
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Suppress("UNUSED")
internal class PerformUsageTaxiWebservice(
    private val loader: MutableLiveData<Boolean>?,
    private val action: MaasUsageTaxiWebserviceAction,
    private val navigation: NavigationBundle,
    private val webservice: Action.Maas.MaasUsageTaxiWebservice,
    private val successBlock: (suspend () -> Unit)?,
    private val coroutineScope: CoroutineScope,
    private val callContext: String
) {
    suspend fun run() {
        // The reset in the finally block means the flag goes back to false even if bookTaxi exits
        // by an exception.
        loader?.postValue(true)

        val result = try {
            bookTaxi()
        } finally {
            loader?.postValue(false)
        }

        if (result is Result.Error) {
            // The ActionFunction calls action.perform again with the same arguments, so a retry
            // repeats the whole verify, pay and book sequence.
            action.errorHandler.processAuthError(
                error = result,
                navigation = navigation,
                retryAction = ActionFunction(webservice) {
                    action.perform(
                        webservice,
                        coroutineScope,
                        navigation,
                        callContext,
                        loader,
                        successBlock
                    )
                },
                {
                    // This fallback shows the error's localized message with a close button that
                    // does nothing, then clears the loader again.
                    navigation.context.alert {
                        setTitleResource(R.string.book_failure_title)
                        setMessage(result.localizedMessage)
                        negativeButton(R.string.book_successfull_close) {
                            // ignored
                        }
                    }.show()

                    loader?.postValue(false)
                },
                {
                    // This fallback forwards the payment response passed in as it, together with
                    // the loader, to the repository.
                    action.maasRepository.handlePaymentResponse(
                        coroutineScope,
                        navigation.context,
                        navigation.navController,
                        loader,
                        webservice,
                        paymentResponse = it
                    )
                }
            )
        }
    }

    // Verifies and books the taxi; any failure is returned as an error result instead of being thrown
    private suspend fun bookTaxi(): Result<Unit> {
        return try {
            with(MonadicComprehensionContext()) {
                // Each callback resumes the continuation with a Result. abortOnError throws on an
                // error, so the later steps never run.
                suspendCoroutine<Result<Unit>> { continuation ->
                    action.maasRepository.verifyBookTaxi(
                        webservice,
                        coroutineScope,
                        navigation.context,
                        navigation.navController,
                        null,
                        { continuation.resume(Result.success(Unit)) },
                        { error -> continuation.resume(Result.error(error)) }
                    )
                }.abortOnError()

                // If the brand for brandId is missing or has no modes, detailOperatorMode is null.
                // A failed pick is turned into a source-of-payment error, and a pick with no value
                // gives a null sourceOfPayment.
                val sourceOfPayment =
                    action.pickSourceOfPayment(
                        label = null,
                        navigation = navigation,
                        detailOperatorMode = action
                            .appNetworkManager
                            .network
                            .brands[webservice.brandId]
                            ?.modes
                            ?.firstOrNull()
                    ).abortOnError { it.intoSopError() }.orNull() as String?

                suspendCoroutine<Result<Unit>> { continuation ->
                    action.maasRepository.bookTaxiAction(
                        webservice,
                        coroutineScope,
                        navigation.context,
                        navigation.navController,
                        loader,
                        { continuation.resume(Result.success(Unit)) },
                        { error -> continuation.resume(Result.error(error)) },
                        sourceOfPayment
                    )
                }.abortOnError()

                // These two steps run only after the booking callback reported success. If
                // successBlock throws, the Throwable catch below returns that as an error Result.
                action.errorHandler.actionDontNeedToBeHandledAnymore(webservice)
                successBlock?.invoke()
                Result.success(Unit)
            }
        } catch (error: MonadicComprehensionError) {
            // err holds the Result of the step that aborted the chain, so it is cast back to
            // Result<Unit> and returned as it is.
            @Suppress("UNCHECKED_CAST")
            error.err as Result<Unit>
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Result.error(error)
        }
    }
}
