/*
 * Books a car-sharing vehicle for a MaaS action and reports the outcome to the user. The extension
 * shows a loader and reads the current user. When the MaasPro feature is on, it fetches payment
 * options (SOPs) and stores the chosen gateway and fallback card on the action. It then picks one
 * of three repository booking calls from the fields set on the action. Success tracks an event and
 * shows a confirmation, while errors pass through the auth error handler, which is given both a
 * retry and a failure report.
 */
package com.calberio.instantbase.actions.handlers.maas

import androidx.lifecycle.MutableLiveData

import com.calberio.core.utilities.result.MonadicComprehensionContext
import com.calberio.core.utilities.result.MonadicComprehensionError
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.features.MaasPro
import com.calberio.features.hasFeature
import com.calberio.instantbase.actions.ActionFunction
import com.calberio.instantbase.actions.NavigationBundle
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag

import java.util.UUID

import kotlin.text.Charsets
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun BookThisCarAction.performBookThisCar(
    loader: MutableLiveData<Boolean>?,
    navigation: NavigationBundle,
    car: Action.Maas.BookThisCar,
    callContext: String,
    scope: CoroutineScope
) {
    // The loader is raised before any suspension, and the finally block hides it again on every
    // path, including thrown errors.
    loader?.postValue(true)

    val result: Result<Unit> = try {
        // Only the first emission of the user flow is read; an empty flow gives null.
        val user = getUser().firstOrNull()
        val email = (user as? UserInfo.Default)?.email

        // Derives an anonymous id from the user's e-mail; the value is not used further
        email?.takeIf { it.isNotBlank() }?.let { UUID.nameUUIDFromBytes(it.toByteArray(Charsets.UTF_8)).toString() }

        // Inside this context, abort and abortOnError throw MonadicComprehensionError carrying an
        // error Result, which the catch below turns back into the result, so the steps read as
        // straight-line code.
        with(MonadicComprehensionContext()) {
            // Without MaasPro, sopId and paymentMeansFallbackId keep whatever the action already
            // carries, so the payment booking branch below can still be taken.
            if (navigation.context.hasFeature(MaasPro)) {
                // Get sop & payment info
                val sops = getSop?.invoke(
                    modeId = Modes.CARSHARING,
                    brandId = car.brandId,
                    engineType = car.engineType
                )?.getOrNull() ?: emptyList()

                // A null getSop, a failed call and an empty list all end here as an error result.
                if (sops.isEmpty()) {
                    abort("Could not get any SOPs")
                }

                // For example, a single SOP with id "Free" lowercases to "free", giving gateway
                // "FREE" with no fallback card and skipping the picker; two SOPs, even if one is
                // free, go to the picker.
                val paymentInfo = if (sops.size == 1 && sops.first().id.lowercase() == "free") {
                    "FREE" to null
                } else {
                    pickSopAndFallbackCreditCard(
                        navigation = navigation,
                        mode = Modes.CARSHARING,
                        startingSops = sops,
                        operatorId = car.brandId,
                        onNoneAvailable = { Exception() }
                    ).abortOnError()
                }

                // These are written onto the action object itself, so a retry through perform
                // starts from them.
                car.sopId = paymentInfo.first
                car.paymentMeansFallbackId = paymentInfo.second;
            }

            // Both dates plus sopId give a payment booking; both dates without sopId give a dated
            // booking; if either date is missing, the plain booking is used even when sopId is
            // set.
            val bookingResult = if (car.sopId != null && car.endDate != null && car.startDate != null) {
                // Book car !
                maasRepository.bookCarWithPaymentInfoAndEngine(
                    vehicleTypeId = car.vehicleId,
                    stationId = car.stationId,
                    brandId = car.brandId,
                    callContext = callContext,
                    paymentGateway = car.sopId,
                    fallbackPaymentMeanId = car.paymentMeansFallbackId,
                    engineType = car.engineType,
                    quoteId = car.quoteId,
                    startAt = car.startDate!!,
                    endAt = car.endDate!!
                )
            } else if (car.endDate != null && car.startDate != null) {
                maasRepository.bookCarWithDates(
                    vehicleTypeId = car.vehicleId,
                    stationId = car.stationId,
                    brandId = car.brandId,
                    callContext = callContext,
                    startAt = car.startDate!!,
                    endAt = car.endDate!!
                )
            } else {
                maasRepository.bookCar(
                    vehicleTypeId = car.vehicleId,
                    stationId = car.stationId,
                    brandId = car.brandId,
                    callContext = callContext
                )
            }
            // The unwrapped booking id is what the success alert uses to open the booking.
            val bookingId = bookingResult.abortOnError()

            // The action is marked handled only after the booking has succeeded.
            errorHandler.actionDontNeedToBeHandledAnymore(car)

            sdkTagManager.track {
                batch(Events.BOOKING_MSP_SUCCESS) {
                    setTags(listOf(BaseTag(Events.MSP.value, car.brandId)))
                }
            }

            // The brand's network entry is looked up by brand id and is null when that brand is
            // absent.
            paulAlerts.showBookingSuccess(
                brand = appNetworkManager.network.brands[car.brandId] as AppNetwork.Operator?,
                context = navigation.context,
                positiveBlock = {
                    maasRepository.navigateToBooking(
                        navigation.navController,
                        bookingId,
                        car.brandId
                    )
                },
                negativeBlock = {
                    navigation.navController.popBackToRootFragment()
                }
            )

            Result.success(Unit)
        }
    } catch (e: MonadicComprehensionError) {
        e.err as Result<Unit>
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.error(e)
    } finally {
        loader?.postValue(false)
    }

    // Only errors need handling here, since success was already reported inside the block.
    when (result) {
        is Result.Error -> {
            errorHandler.processAuthError(
                result,
                navigation,
                ActionFunction(car) {
                    // A retry re-runs the whole flow, SOP fetch and selection included, with the
                    // same arguments.
                    perform(car, scope, navigation, callContext, loader)
                },
                {
                    sdkTagManager.track {
                        batch(Events.BOOKING_MAP_FAILURE) {
                            setTags(listOf(BaseTag(Events.MSP.value, car.brandId)))
                        }
                    }
                    // Retry and cancel are empty, so this alert only informs the user.
                    paulAlerts.showBookingError(
                        brand = appNetworkManager.network.brands[car.brandId] as AppNetwork.Operator?,
                        context = navigation.context,
                        message = result.localizedMessage,
                        positiveBlock = {},
                        negativeBlock = {}
                    )
                },
                callContext = callContext
            )
        }
        else -> {}
    }
}
