/*
 * Runs a MaaS usage action. Depending on the action, it either shows a price quote or unlocks a
 * vehicle through the repository, then reports the outcome in a dialog. `perform` launches a
 * coroutine that works inside a `MonadicComprehensionContext`. For the unlock path it first
 * resolves a source of payment and an optional fallback means, then reads the last known position,
 * posts the unlock and shows a success dialog. Any abort or exception becomes a `Result.Error`,
 * which is handed to `errorHandler` together with a retry that calls `perform` again.
 */
package com.calberio.instantbase.actions.handlers.maas

import android.content.DialogInterface
import androidx.lifecycle.MutableLiveData
import com.calberio.core.R
import com.calberio.core.feature.maas.MaasRepository
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.utilities.result.MonadicComprehensionContext
import com.calberio.core.utilities.result.MonadicComprehensionError
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.design.tools.alert
import com.calberio.design.ui.paulAlert
import com.calberio.feature.interop.maaspro.GetMixedSopUseCase
import com.calberio.features.MaasPro
import com.calberio.features.hasFeature
import com.calberio.instantbase.actions.ActionErrorHandlerRepository
import com.calberio.instantbase.actions.ActionFunction
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.instantbase.actions.handlers.maas.domain.AddCreditCard
import com.calberio.instantbase.actions.handlers.maas.domain.ShowPriceRange
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPayment
import com.calberio.instantbase.actions.handlers.maaspro.domain.PickSourceOfPaymentAndFallback
import com.calberio.instantbase.actions.handlers.maaspro.domain.intoSopError
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.maas.data.booking.Book
import kotlin.reflect.KClass
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * `getSop` is nullable. When it is null, the "only a free SOP" shortcut never applies and the
 * source of payment always comes from `pickSopAndFallbackCreditCard`.
 */
@Suppress("LongParameterList")
class UsageWebserviceAction(
    private val pickSopAndFallbackCreditCard: PickSourceOfPaymentAndFallback,
    private val appNetworkManager: AppNetworkManager,
    private val locationClient: FusedLocationClient,
    private val maasRepository: MaasRepository,
    private val getSop: GetMixedSopUseCase?,
    private val errorHandler: ActionErrorHandlerRepository,
    private val requestAddCreditCard: AddCreditCard,
    private val showPriceRange: ShowPriceRange
) : MaasActionHandler<Action.Maas.UsageWebservice> {
    override fun canHandle(): KClass<Action.Maas.UsageWebservice> = Action.Maas.UsageWebservice::class

    /**
     * Returns as soon as the coroutine is launched. The outcome is never returned to the caller;
     * it appears only as dialogs, navigation or the error handler's flows.
     */
    override fun perform(
        action: Action.Maas.UsageWebservice,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String?,
        loader: MutableLiveData<Boolean>?,
        successBlock: (suspend () -> Unit)?
    ) {
        coroutineScope.launch {
            // Set before any work and cleared in the `finally` below, so the loader also stops on
            // abort or exception.
            loader?.postValue(true)
            @Suppress("UNCHECKED_CAST")
            val result: Result<Unit> = try {
                // `abort` and `abortOnError` end this block early. The catch below turns the
                // `MonadicComprehensionError` they produce back into the `Result` it carries.
                with(MonadicComprehensionContext()) {
                    // On the quote path only the quote is shown, and no unlock happens in this
                    // run. A non-null result from either quote call is treated as an error and
                    // aborts.
                    if (action.showQuoteBefore) {
                        if (action.isFreeFloatingVehicle) {
                            showPriceRange.forFreeFloating(
                                navigation,
                                action.vehicleId,
                                action.brandId,
                                listOf(
                                    action.copy(
                                        showQuoteBefore = false, // do not show quote for this action in the sub process
                                    )
                                )
                            )?.let { abortOnError(it) }
                        } else {
                            // Unlike the free-floating quote, no follow-up action list is passed
                            // here, only the label for the confirm button.
                            showPriceRange.forGenericVehicle(navigation, action.vehicleId, action.brandId, R.string.maas_provider_alert_positive_button)
                                ?.let { abortOnError(it) }
                        }
                    } else {
                        // Only with the `MaasPro` feature is a payment choice resolved here.
                        // Otherwise the action's own `sopId` is used and there is never a fallback
                        // means.
                        val (sopId, paymentMeansFallbackId) = if (navigation.context.hasFeature(MaasPro)) {
                            // If the brand is missing from the network, `brand` is null, so the
                            // mode passed on below is null too.
                            val brand =
                                appNetworkManager.network
                                    .brands[action.brandId] as AppNetwork.Operator?

                            val doWeReallyNeedASopSelectionMaybeFree =
                                !(action.sopId == null && action.askUserForSop) &&
                                        getSop?.invoke(brand?.modes?.firstOrNull(), action.brandId)
                                            ?.getOrNull()
                                            ?.let { sops ->
                                                sops.size == 1 && sops.first().id.lowercase() == "free"
                                            } == true
                            // The shortcut applies only when the user is not required to pick a
                            // SOP and the service offers exactly one SOP whose id is "free" in any
                            // case. For example, `sopId == null` with `askUserForSop == true`
                            // skips the shortcut even if the only SOP is free. A failed or absent
                            // `getSop` also gives false.
                            if (doWeReallyNeedASopSelectionMaybeFree) {
                                "FREE" to null
                            } else {
                                val modes = brand?.modes
                                // The trailing lambda yields `NoSopAvailable`, which
                                // `defaultFallBack` below answers with the add-card flow. Any
                                // picker failure is converted by `intoSopError` and aborts the
                                // block.
                                val selectedSOP =
                                    pickSopAndFallbackCreditCard.invoke(
                                        navigation = navigation,
                                        mode = modes?.firstOrNull(),
                                        operatorId = action.brandId
                                    ) { PickSourceOfPayment.Error.NoSopAvailable }.abortOnError {
                                        it.intoSopError()
                                    }

                                // The first element is the chosen SOP id; the second is the
                                // fallback payment means.
                                selectedSOP.first to selectedSOP.second
                            }
                        } else {
                            action.sopId to null
                        }

                        // The position may be null and is passed to the unlock call unchanged.
                        val position = locationClient.getLastKnownPosition()

                        // The elvis only matters when `action.code` is null: `unlockWithCode`
                        // always returns a non-null `Result`, so a present code never falls
                        // through to `unlockWithoutCode`.
                        val unlockResult = action.code?.let { code ->
                            unlockWithCode(action, code, position, sopId, paymentMeansFallbackId)
                        } ?: unlockWithoutCode(action, position, sopId, paymentMeansFallbackId)

                        val book = abortOnError(unlockResult)

                        // Called as soon as the unlock succeeds, before the booking id is checked.
                        errorHandler.actionDontNeedToBeHandledAnymore(action)

                        // A missing booking id is reported through the same error path as a failed
                        // unlock.
                        if (book.bookingId == null) {
                            abort("bookingId should not be null")
                        }

                        val bookingId = book.bookingId!!

                        // The choice of dialog follows the same test that chose the unlock call.
                        if (action.code == null) {
                            notifySuccessWithoutCode(navigation, bookingId, action)
                        } else {
                            notifySuccessWithCode(navigation, bookingId, action)
                        }

                    }
                }
                // Reached by both the quote path and a completed unlock.
                Result.success(Unit)
            } catch (e: MonadicComprehensionError) {
                // The carried `Result` is cast unchecked to `Result<Unit>`, since only its error
                // case is read below.
                e.err as Result<Unit>
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other exception, including one thrown by a dialog helper, becomes an error
                // result.
                Result.error(e)
            } finally {
                loader?.postValue(false)
            }

            // A success needs no further handling here, because the success dialogs were already
            // shown inside the block.
            if (result is Result.Error) {
                errorHandler.processAuthError(
                    error = result,
                    navigation = navigation,
                    retryAction = ActionFunction(action) {
                        // The retry repeats the whole flow with the same arguments, launching a
                        // new coroutine in the same scope.
                        perform(action, coroutineScope, navigation, callContext, loader, successBlock)
                    },
                    customErrorBlock = {
                        when (result.exception) {
                            is PickSourceOfPayment.Error.NoSopAvailable -> {
                                requestAddCreditCard.invoke(navigation)
                            }
                            is PickSourceOfPayment.Error.NoSopSelected -> {
                                // ignore
                            }
                            else -> {
                                navigation.context.paulAlert({ error(it) }, viewBinding = {
                                    title.setText(R.string.maas_unlock_failure_title)
                                    body.setText(R.string.maas_unlock_failure_message)
                                }) {
                                    negativeButton(R.string.book_successfull_close) { }
                                }.show()
                            }
                        }
                    },
                    nextActionBlock = { payZenInit ->
                        maasRepository.handlePaymentResponse(
                            coroutineScope,
                            navigation.context,
                            navigation.navController,
                            loader,
                            action,
                            payZenInit
                        )
                    },

                )
            }
        }
    }

    /**
     * Identifies the vehicle by the code and brand only; `action.vehicleId` is not sent on this
     * path.
     */
    private suspend fun unlockWithCode(
        action: Action.Maas.UsageWebservice,
        code: String?,
        position: LatLng?,
        sopId: String?,
        paymentMeansFallbackId: Int?
    ): Result<Book> =
        maasRepository.postUnlockVehicleWithCode(
            code,
            position,
            action.brandId,
            sopId ,
            paymentMeansFallbackId
        )


    /**
     * Identifies the vehicle by `action.vehicleId` and brand.
     */
    private suspend fun unlockWithoutCode(
        action: Action.Maas.UsageWebservice,
        position: LatLng?,
        sopId: String?,
        paymentMeansFallbackId: Int?
    ): Result<Book> =
        maasRepository.postUnlockVehicle(
            action.vehicleId,
            action.brandId,
            position,
            sopId,
            paymentMeansFallbackId
        )

    /**
     * Shows a success alert for a code-based unlock. Close returns to the root fragment, and the
     * second button opens the booking for this brand.
     */
    private fun notifySuccessWithCode(
        navigation: NavigationBundle,
        bookingId: String,
        action: Action.Maas.UsageWebservice
    ): DialogInterface {
        return navigation.context
            .alert {
                setTitleResource(R.string.maas_unlock_successfull_title)
                setMessageResource(R.string.maas_unlock_successfull_message)

                negativeButton(R.string.book_successfull_close) {
                    navigation.navController.popBackToRootFragment()
                }
                positiveButton(R.string.maas_book_successfull_redirect_booking) {
                    maasRepository.navigateToBooking(
                        navigation.navController,
                        bookingId,
                        action.brandId
                    )
                }
            }.show()
    }

    /**
     * Shows a booking-validated success alert whose close button returns to the root fragment.
     */
    private fun notifySuccessWithoutCode(
        navigation: NavigationBundle,
        bookingId: String,
        action: Action.Maas.UsageWebservice
    ): DialogInterface {
        return navigation.context
            .paulAlert({ success(it) }, viewBinding = {
                title.setText(R.string.alert_maas_booking_validated_title)
                body.text = navigation.context.getString(R.string.alert_maas_booking_validated_body)
            }) {
                negativeButton(R.string.book_successfull_close) {
                    navigation.navController.popBackToRootFragment()
                }
                // An empty booking id leaves only the close button, so the user cannot navigate to
                // a booking with no id.
                if (bookingId.isNotEmpty()) {
                    positiveButton(R.string.maas_book_successfull_redirect_booking) {
                        maasRepository.navigateToBooking(
                            navigation.navController,
                            bookingId,
                            action.brandId
                        )
                    }
                }
            }
            .show()
    }

}
