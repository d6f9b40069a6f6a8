/*
 * The MaaS repository of the app: every call goes to the MaaS backend (MaasService, built on the
 * configured server address with the app's OkHttp client, so the user's token goes with it) for
 * the current network. A non-2xx answer becomes a Result.Error carrying the HTTP code, the
 * backend's message and error type and the raw body (a payment page for 402). The taxi ride of a
 * ride-hailing step is kept by operator between getTaxiAction and the verify and book calls.
 * Payments are followed up with the backend, which tells whether the ride or booking was paid.
 */
package com.calberio.core.feature.maas

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.features.Maas
import com.calberio.features.navigateToFeatureFragment
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.journey.TaxiSearchRequest
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.maas.data.booking.Book
import com.google.gson.JsonParser
import com.ncapdevi.fragnav.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import retrofit2.HttpException
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap

class MaasRepositoryDefault : MaasRepository, KoinComponent {

    /**
     * The service is built on first use, so the server address preference is read once; a later
     * change of address does not reach this instance. Koin supplies the Context and the client.
     */
    private val service: MaasService by lazy { MaasService.create(get(), get<OkHttpClient>()) }

    /**
     * Read from AppNetworkManager on every access, so each call goes to the paths of whatever
     * network is current at that moment.
     */
    private val networkId: Int get() = get<AppNetworkManager>().id

    /** Providers the user linked (true once their terms are accepted), as last loaded. */
    private val providers = ConcurrentHashMap<String, Boolean>()

    /** Ride-hailing searches turned into taxi actions, by operator. */
    private val rides = ConcurrentHashMap<String, TaxiSearchRequest>()

    override suspend fun activateProvider(operator: AppNetwork.Operator) {
        // orThrow throws before the map is touched, so a refused activation leaves the provider's
        // stored state as it was.
        call { service.activateProvider(networkId, operator.id) }.orThrow()
        providers[operator.id] = true
    }

    override fun onActivationSuccess(dialog: DialogInterface) {
        dialog.dismiss()
    }

    override suspend fun unlinkProvider(brandId: String) {
        // As with activation, the provider is removed from the map only once the backend accepted
        // the unlink.
        call { service.unlinkProvider(networkId, brandId) }.orThrow()
        providers.remove(brandId)
    }

    override suspend fun refreshProviders() {
        val answer = call { service.providers(networkId) }
        // On any error the previous map is kept as it was; only a successful answer replaces it.
        if (answer is Result.Success) {
            providers.clear()
            // Only entries with linked true are kept, each mapped to whether activated is true.
            // For example, [{brandId a, linked true, activated false}, {brandId b, linked false}]
            // leaves {a: false}.
            answer.data.filter { it.get("linked")?.asBoolean == true }
                .forEach { providers[it.get("brandId").asString] = it.get("activated")?.asBoolean == true }
        }
    }

    override suspend fun cancelBooking(provider: String, bookingId: String): Book =
        call { service.cancelBooking(networkId, bookingId) }.orThrow()

    override suspend fun lockWebservice(action: Action.Maas.LockWebservice): Book =
        call { service.lock(networkId, action.bookingId, mapOf("code" to action.code, "brandId" to action.brandId)) }.orThrow()

    override suspend fun bookCar(vehicleTypeId: String, stationId: String?, brandId: String, callContext: String): Result<String> =
        book(vehicleTypeId, stationId, brandId, callContext)

    override suspend fun bookCarWithDates(
        vehicleTypeId: String, stationId: String?, brandId: String, callContext: String, startAt: String, endAt: String
    ): Result<String> = book(vehicleTypeId, stationId, brandId, callContext, "startAt" to startAt, "endAt" to endAt)

    override suspend fun bookCarWithPaymentInfoAndEngine(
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
    ): Result<String> = book(
        vehicleTypeId, stationId, brandId, callContext,
        "startAt" to startAt, "endAt" to endAt, "paymentGateway" to paymentGateway,
        "fallbackPaymentMeanId" to fallbackPaymentMeanId, "engineType" to engineType, "quoteId" to quoteId
    )

    private suspend fun book(
        vehicleTypeId: String, stationId: String?, brandId: String, callContext: String, vararg more: Pair<String, Any?>
    ): Result<String> {
        // The extra pairs are appended after the four base fields, and a key that appears twice
        // takes the later value.
        val body = mapOf("vehicleTypeId" to vehicleTypeId, "stationId" to stationId, "brandId" to brandId, "callContext" to callContext) + more
        // A 2xx answer without a bookingId still becomes an error, with no HTTP code; an error
        // answer is passed on unchanged, keeping its code.
        return when (val answer = call { service.book(networkId, body) }) {
            is Result.Success -> answer.data.bookingId?.let { Result.success(it) }
                ?: Result.error(IllegalStateException("the booking of $vehicleTypeId has no id"))
            is Result.Error -> answer
        }
    }

    override fun navigateToBooking(navController: NavController, bookingId: String, brandId: String?) {
        // The booking id and the brand id (under Maas.INTENT_MSP_ID) go to the bookings screen as
        // arguments.
        navController.navigateToFeatureFragment(
            Maas.getBookingsFragment(get()),
            androidx.core.os.bundleOf("bookingId" to bookingId, Maas.INTENT_MSP_ID to brandId)
        )
    }

    override suspend fun postUnlockVehicle(
        vehicleId: String, brandId: String, position: LatLng?, sopId: String?, paymentMeansFallbackId: Int?
    ): Result<Book> = unlock("vehicleId" to vehicleId, brandId, position, sopId, paymentMeansFallbackId)

    override suspend fun postUnlockVehicleWithCode(
        code: String?, position: LatLng?, brandId: String, sopId: String?, paymentMeansFallbackId: Int?
    ): Result<Book> = unlock("code" to code, brandId, position, sopId, paymentMeansFallbackId)

    private suspend fun unlock(
        vehicle: Pair<String, String?>, brandId: String, position: LatLng?, sopId: String?, paymentMeansFallbackId: Int?
    ): Result<Book> = call {
        // When position is null, both latitude and longitude are sent as null.
        service.unlock(
            networkId, mapOf(
                vehicle, "brandId" to brandId, "latitude" to position?.latitude, "longitude" to position?.longitude,
                "sopId" to sopId, "paymentMeansFallbackId" to paymentMeansFallbackId
            )
        )
    }

    override fun handlePaymentResponse(
        scope: CoroutineScope,
        context: Context,
        navController: NavController,
        loader: MutableLiveData<Boolean>?,
        action: Action,
        paymentResponse: Result<String>
    ) {
        // Runs in the caller's scope; postValue lets the loader be set from any thread.
        scope.launch {
            loader?.postValue(true)
            // A payment counts as paid only if the confirmation call succeeded and its body has
            // paid true. An error from the payment page goes straight to not paid, with no backend
            // call.
            val paid = when (paymentResponse) {
                is Result.Success -> call {
                    // The brandId is taken only from an action that is WithOperator; otherwise
                    // null is sent.
                    service.confirmPayment(networkId, mapOf("paymentId" to paymentResponse.data, "brandId" to (action as? com.calberio.model.core.data.action.WithOperator)?.brandId))
                }.let { it is Result.Success && it.data.get("paid")?.asBoolean == true }
                is Result.Error -> false
            }
            // call catches exceptions, so a failed confirmation still reaches this line and the
            // loader is turned off before the dialog.
            loader?.postValue(false)
            // The dialog is built and shown on the main thread, which AlertDialog needs.
            withContext(Dispatchers.Main) {
                AlertDialog.Builder(context)
                    .setTitle(if (paid) R.string.maas_payment_done_title else R.string.maas_payment_not_done_title)
                    .setMessage(if (paid) R.string.maas_payment_done_body else R.string.maas_payment_not_done_body)
                    .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }

    override fun getTaxiAction(request: TaxiSearchRequest): Action.Maas.MaasUsageTaxiWebservice {
        // Keyed by operator id, so a new search for the same operator replaces the ride the verify
        // and book calls will send.
        rides[request.operatorId] = request
        return Action.Maas.MaasUsageTaxiWebservice(
            type = runCatching { Action.Type.valueOf(request.action.elementType) }.getOrDefault(Action.Type.PRIMARY),
            enabled = request.action.enabled,
            label = Action.Label(request.action.labelKey),
            brandId = request.operatorId
        )
    }

    private fun rideBody(brandId: String, sourceOfPayment: String? = null): Map<String, Any?> {
        // With no ride stored for the brand, the ride fields go as null, but brandId and sopId are
        // still sent.
        val ride = rides[brandId]
        return mapOf(
            "brandId" to brandId,
            "rideId" to ride?.id,
            "from" to ride?.from?.poi?.latLng?.let { mapOf("lat" to it.latitude, "lon" to it.longitude) },
            "to" to ride?.to?.poi?.latLng?.let { mapOf("lat" to it.latitude, "lon" to it.longitude) },
            "departure" to ride?.departure,
            "sopId" to sourceOfPayment
        )
    }

    override fun verifyBookTaxi(
        webservice: Action.Maas.MaasUsageTaxiWebservice,
        scope: CoroutineScope,
        context: Context,
        navController: NavController,
        loader: MutableLiveData<Boolean>?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        scope.launch {
            // Verification sets no loader; its outcome reaches the caller only through the
            // callbacks.
            ride({ service.verifyTaxi(networkId, rideBody(webservice.brandId)) }, onSuccess, onError)
        }
    }

    override fun bookTaxiAction(
        webservice: Action.Maas.MaasUsageTaxiWebservice,
        scope: CoroutineScope,
        context: Context,
        navController: NavController,
        loader: MutableLiveData<Boolean>?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit,
        sourceOfPayment: String?
    ) {
        scope.launch {
            loader?.postValue(true)
            // The finally block turns the loader off even if a callback throws or the coroutine is
            // cancelled.
            try {
                ride({ service.bookTaxi(networkId, rideBody(webservice.brandId, sourceOfPayment)) }, onSuccess, onError)
            } finally {
                loader?.postValue(false)
            }
        }
    }

    /** A taxi call: success, or the HTTP exception of a refusal, or the failure to reach the backend. */
    private suspend fun ride(request: suspend () -> Response<*>, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        val response = try {
            // Any exception from the request goes to onError, and the method returns without
            // calling onSuccess.
            request()
        } catch (e: Exception) {
            onError(e)
            return
        }
        // A non-2xx answer is wrapped in an HttpException, which keeps the code and the response
        // for the caller.
        if (response.isSuccessful) onSuccess() else onError(HttpException(response))
    }

    /**
     * Runs a call: the body of a 2xx answer, otherwise an error with the HTTP code, the message and
     * error type the backend sent and the raw body; a failure to reach it keeps its exception.
     */
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> = try {
        val response = request()
        val body = response.body()
        // A 2xx answer without a body, such as a 204, is treated as an error carrying its code.
        if (response.isSuccessful && body != null) {
            Result.success(body)
        } else {
            // The error body can be read only once, so it is kept here and used both for parsing
            // and as the fallback raw text.
            val raw = response.errorBody()?.string()
            // A body that is not a JSON object gives null, leaving message and type null and raw
            // as the unparsed text. For a 402 answer {"message": m, "error": t, "body": page}, raw
            // becomes the page.
            val json = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull()
            Result.Error(
                exception = HttpException(response),
                code = response.code(),
                message = json?.get("message")?.asString,
                type = json?.get("error")?.asString,
                raw = json?.get("body")?.asString ?: raw
            )
        }
    } catch (e: Exception) {
        // A failure to reach the backend, or to read the answer, becomes an error with no HTTP
        // code.
        Result.error(e)
    }

    /** The data, or the exception of the refusal (an HTTP exception keeps its code). */
    private fun <T> Result<T>.orThrow(): T = when (this) {
        is Result.Success -> data
        is Result.Error -> throw exception
    }

}
