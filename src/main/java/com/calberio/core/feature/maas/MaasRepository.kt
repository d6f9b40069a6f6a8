/*
 * What the server actions ask of the MaaS backend: link state of the mobility providers
 * (activate, unlink, refresh), car-sharing bookings (plain, with dates, with payment and engine),
 * cancellation, vehicle unlock (by id or by code) and lock, taxi rides (from a ride-hailing step
 * to a verified, then booked ride) and what follows a payment page. Calls answer a Result whose
 * error keeps the backend's HTTP code, or (those run as tasks) throw the HTTP exception of a
 * refusal, so that the action error handler can recover from it.
 */
package com.calberio.core.feature.maas

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.MutableLiveData
import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.journey.TaxiSearchRequest
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.maas.data.booking.Book
import com.ncapdevi.fragnav.NavController
import kotlinx.coroutines.CoroutineScope

interface MaasRepository {

    /** Links the user's account of the operator and accepts its terms (throws when refused). */
    suspend fun activateProvider(operator: AppNetwork.Operator)

    /** Closes the terms dialog once the provider is active. */
    fun onActivationSuccess(dialog: DialogInterface)

    /** Throws when refused, as cancelBooking and lockWebservice do. */
    suspend fun unlinkProvider(brandId: String)

    /** Reloads which providers the user linked. */
    suspend fun refreshProviders()

    suspend fun cancelBooking(provider: String, bookingId: String): Book

    suspend fun lockWebservice(action: Action.Maas.LockWebservice): Book

    /** Books a vehicle of a station now for an hour; the answer is the booking id. */
    suspend fun bookCar(vehicleTypeId: String, stationId: String?, brandId: String, callContext: String): Result<String>

    suspend fun bookCarWithDates(
        vehicleTypeId: String, stationId: String?, brandId: String, callContext: String, startAt: String, endAt: String
    ): Result<String>

    suspend fun bookCarWithPaymentInfoAndEngine(
        vehicleTypeId: String,
        stationId: String?,
        brandId: String,
        callContext: String,
        paymentGateway: String?,
        fallbackPaymentMeanId: Int?,
        engineType: String?,
        quoteId: String?,
        startAt: String,
        endAt: String
    ): Result<String>

    /** Opens the bookings screen on the booking. */
    fun navigateToBooking(navController: NavController, bookingId: String, brandId: String?)

    suspend fun postUnlockVehicle(
        vehicleId: String, brandId: String, position: LatLng?, sopId: String?, paymentMeansFallbackId: Int?
    ): Result<Book>

    suspend fun postUnlockVehicleWithCode(
        code: String?, position: LatLng?, brandId: String, sopId: String?, paymentMeansFallbackId: Int?
    ): Result<Book>

    /**
     * Follows up a payment page opened for the action: the payment id the page gave back is sent
     * to the backend and the user is told whether it was paid.
     */
    fun handlePaymentResponse(
        scope: CoroutineScope,
        context: Context,
        navController: NavController,
        loader: MutableLiveData<Boolean>?,
        action: Action,
        paymentResponse: Result<String>
    )

    /**
     * Turns a ride-hailing search into the taxi action, keeping the ride for the next calls. The
     * verify and book calls report a refusal as the HTTP exception of the answer (code and body).
     */
    fun getTaxiAction(request: TaxiSearchRequest): Action.Maas.MaasUsageTaxiWebservice

    fun verifyBookTaxi(
        webservice: Action.Maas.MaasUsageTaxiWebservice,
        scope: CoroutineScope,
        context: Context,
        navController: NavController,
        loader: MutableLiveData<Boolean>?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    )

    fun bookTaxiAction(
        webservice: Action.Maas.MaasUsageTaxiWebservice,
        scope: CoroutineScope,
        context: Context,
        navController: NavController,
        loader: MutableLiveData<Boolean>?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit,
        sourceOfPayment: String?
    )
}
