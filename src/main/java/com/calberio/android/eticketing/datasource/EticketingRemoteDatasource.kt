/*
 * Calls the ticketing web service for the current network and turns each answer into a Result:
 * the body on success; on an HTTP error the status code with the message and error kind ("error") the
 * service put in its JSON body; a NetworkCallException when the device is offline or the call
 * could not be made. Profiles, the service's options, the enrolment check, contracts, validations
 * (online and offline), the catalogue and prices, payment, saved cards, invoices and
 * sub-networks go through here.
 */
package com.calberio.android.eticketing.datasource

import android.content.Context
import com.calberio.android.eticketing.data.AuthenticationResponse
import com.calberio.android.eticketing.data.ContractResponse
import com.calberio.android.eticketing.data.ContractsResponse
import com.calberio.android.eticketing.data.InvoicesResponse
import com.calberio.android.eticketing.data.ODResponse
import com.calberio.android.eticketing.data.PaymentFormResponse
import com.calberio.android.eticketing.data.ProductsResponse
import com.calberio.android.eticketing.data.RefreshQrCodeResponse
import com.calberio.android.eticketing.data.SavedCardsResponse
import com.calberio.android.eticketing.data.SubNetworkResponse
import com.calberio.android.eticketing.data.TotalPriceResponse
import com.calberio.android.eticketing.data.ValidationResponse
import com.calberio.android.eticketing.data.ValidationsHistoryResponse
import com.calberio.android.eticketing.request.ODPriceRequest
import com.calberio.android.eticketing.request.PurchaseRequest
import com.calberio.android.eticketing.request.ValidationRequest
import com.calberio.android.eticketing.request.ValidationRequestOffline
import com.calberio.android.eticketing.request.ValidationResponseOffline
import okhttp3.ResponseBody
import com.calberio.android.eticketing.data.ProfilesResponse
import com.calberio.android.eticketing.data.ServiceStatusResponse
import com.calberio.android.eticketing.request.TicketService
import com.calberio.android.eticketing.request.TicketingProfileRequest
import com.calberio.core.util.NetworkState
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.result.NetworkCallException
import kotlinx.coroutines.CancellationException
import org.json.JSONObject
import retrofit2.Response

/**
 * Each method reads appNetworkManager.id inside the lambda it hands to call, so the network id is
 * taken when the request runs and not when the datasource is built.
 */
class EticketingRemoteDatasource(
    private val service: TicketService,
    private val appNetworkManager: AppNetworkManager,
    private val context: Context,
) {

    /**
     * Asks the service whether the signed-in account is enrolled for the current network.
     */
    suspend fun getAuthenticationStatus(): Result<AuthenticationResponse> =
        call { service.getAuthenticationStatus(appNetworkManager.id) }

    suspend fun getServiceStatus(): Result<ServiceStatusResponse> =
        call { service.getServiceStatus(appNetworkManager.id) }

    /**
     * A null subNetworkId is passed on to the service as it is.
     */
    suspend fun getProfiles(subNetworkId: String?): Result<ProfilesResponse> =
        call { service.getProfiles(appNetworkManager.id, subNetworkId) }

    /**
     * The three profile writes return Result<Unit>, which depends on call turning a success with
     * no body into Unit.
     */
    suspend fun createProfile(profile: TicketingProfileRequest): Result<Unit> =
        call { service.createProfileAsync(appNetworkManager.id, profile) }

    suspend fun updateProfile(profileId: Long, profile: TicketingProfileRequest): Result<Unit> =
        call { service.updateProfileAsync(appNetworkManager.id, profileId, profile) }

    suspend fun associateProfile(supportId: String, profile: TicketingProfileRequest): Result<Unit> =
        call { service.associateProfileAsync(appNetworkManager.id, supportId, profile) }

    /**
     * The three contract reads pass profileId through unchanged, null included, next to the user
     * id.
     */
    suspend fun getActiveContracts(userId: Int, profileId: Long?): Result<ContractsResponse> =
        call { service.getActiveContracts(appNetworkManager.id, userId, profileId) }

    suspend fun getContractsHistory(userId: Int, profileId: Long?): Result<ContractsResponse> =
        call { service.getContractsHistory(appNetworkManager.id, userId, profileId) }

    suspend fun getContract(contractId: String, userId: Int, profileId: Long?): Result<ContractResponse> =
        call { service.getContract(appNetworkManager.id, contractId, userId, profileId) }

    suspend fun getValidations(userId: Int): Result<ValidationsHistoryResponse> =
        call { service.getTicketValidations(appNetworkManager.id, userId) }

    suspend fun refreshProofQrCode(validationId: String): Result<RefreshQrCodeResponse> =
        call { service.refreshProofQrCode(appNetworkManager.id, validationId) }

    /**
     * Online validation of a ticket for the given user; the answer is the service's
     * ValidationResponse.
     */
    suspend fun validate(userId: Int, request: ValidationRequest): Result<ValidationResponse> =
        call { service.validateTicket(appNetworkManager.id, userId, request) }

    /**
     * Offline validation still goes through call, so it is refused with a NetworkCallException
     * when the connectivity check fails, like every other call.
     */
    suspend fun validateOffline(request: ValidationRequestOffline): Result<ValidationResponseOffline> =
        call { service.validateTicketOffline(appNetworkManager.id, request) }

    /**
     * The overload is chosen by supportId: with a support the catalogue is asked for that support;
     * with null the support argument is left out entirely.
     */
    suspend fun getProducts(supportId: String?, subNetworkId: String?, profileId: Long?): Result<ProductsResponse> =
        call {
            if (supportId != null) service.getProducts(appNetworkManager.id, supportId, subNetworkId, profileId)
            else service.getProducts(appNetworkManager.id, subNetworkId, profileId)
        }

    suspend fun getOriginDestinations(productId: String, subNetworkId: String): Result<ODResponse> =
        call { service.getOriginDestinations(appNetworkManager.id, productId, subNetworkId) }

    suspend fun getOriginDestinationPrice(productId: String, request: ODPriceRequest): Result<TotalPriceResponse> =
        call { service.getOriginDestinationPrice(appNetworkManager.id, productId, request) }

    suspend fun getTotalPrice(supportId: String, request: PurchaseRequest): Result<TotalPriceResponse> =
        call { service.getProductsTotalPrice(appNetworkManager.id, supportId, request) }

    suspend fun requestPayment(userId: Int, profileId: Long?, request: PurchaseRequest): Result<PaymentFormResponse> =
        call { service.requestPayment(appNetworkManager.id, userId, profileId, request) }

    suspend fun getCreditCards(): Result<SavedCardsResponse> =
        call { service.getCreditCards(appNetworkManager.id) }

    suspend fun deleteCreditCard(creditCardId: String): Result<Unit> =
        call { service.deleteCreditCard(appNetworkManager.id, creditCardId) }

    suspend fun getInvoices(supportId: String?): Result<InvoicesResponse> =
        call { service.getInvoices(appNetworkManager.id, supportId) }

    /**
     * The ResponseBody is returned as it is, so the caller reads the invoice stream and must close
     * it.
     */
    suspend fun downloadInvoice(invoiceId: String): Result<ResponseBody> =
        call { service.downloadFile(appNetworkManager.id, invoiceId) }

    /**
     * Unlike the other reads, the answer here is a bare list rather than a wrapper object.
     */
    suspend fun getSubNetworks(): Result<List<SubNetworkResponse>> =
        call { service.getSubNetwork(appNetworkManager.id) }

    /**
     * A body-less success (201/204) reads as Unit, so the write calls succeed without content.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> {
        // Connectivity is checked before any request is built, so an offline device gets the error
        // without a request being attempted.
        if (!NetworkState.currentState(context)) {
            return Result.Error(NetworkCallException("not connected"))
        }
        // Any exception while making the call (I/O, conversion) becomes a NetworkCallException
        // carrying the cause, with toString as the message when the exception has none.
        val response = try {
            request()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine is cancelled and does not get it
            // back as a network failure.
            throw e
        } catch (e: Exception) {
            return Result.Error(NetworkCallException(e.message ?: e.toString(), e))
        }
        // isSuccessful covers the 2xx codes only; everything else falls through to the error
        // parsing below.
        if (response.isSuccessful) {
            // A null body, as with 201 or 204, is replaced by Unit through an unchecked cast,
            // which passes at run time because T is erased.
            val body = response.body() ?: Unit as T
            return Result.Success(body)
        }
        // The error body can only be read once; a failure while reading it leaves raw null, and
        // the Error is still built from the status code.
        val raw = runCatching { response.errorBody()?.string() }.getOrNull()
        // A body that is not a JSON object leaves json null, so message and type are null and the
        // exception reads, for example, "HTTP 503".
        val json = raw?.let { runCatching { JSONObject(it) }.getOrNull() }
        // optString gives "" for a missing key, and takeIf turns that into null; for a 401 with
        // {"message":"Expired","error":"TOKEN"} the Error carries Exception("Expired"), code 401,
        // message "Expired", type "TOKEN" and the raw text.
        val message = json?.optString("message")?.takeIf { it.isNotEmpty() }
        return Result.Error(
            exception = Exception(message ?: "HTTP ${response.code()}"),
            code = response.code(),
            message = message,
            type = json?.optString("error")?.takeIf { it.isNotEmpty() },
            raw = raw,
        )
    }
}
