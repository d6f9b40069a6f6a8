/*
 * Declares the Retrofit endpoints for ticketing on one network: authentication, contracts,
 * products and prices, payment, validation, saved cards, invoices, profiles and sub-networks.
 * Every path is relative and starts with networks/{networkId}, so the Retrofit base URL supplies
 * the host and prefix. All calls are suspend functions returning Response, so HTTP error statuses
 * come back as values for the caller to check, while I/O failures still throw. Methods with an
 * AuthorizationType parameter attach it as an OkHttp request tag that interceptors can read.
 */
package com.calberio.android.eticketing.request

import com.calberio.android.eticketing.data.AuthenticationResponse
import com.calberio.android.eticketing.data.ContractResponse
import com.calberio.android.eticketing.data.ContractsResponse
import com.calberio.android.eticketing.data.InvoicesResponse
import com.calberio.android.eticketing.data.ODResponse
import com.calberio.android.eticketing.data.PaymentFormResponse
import com.calberio.android.eticketing.data.ProductsResponse
import com.calberio.android.eticketing.data.ProfilesResponse
import com.calberio.android.eticketing.data.RefreshQrCodeResponse
import com.calberio.android.eticketing.data.SavedCardsResponse
import com.calberio.android.eticketing.data.ServiceStatusResponse
import com.calberio.android.eticketing.data.SubNetworkResponse
import com.calberio.android.eticketing.data.TotalPriceResponse
import com.calberio.android.eticketing.data.ValidationResponse
import com.calberio.android.eticketing.data.ValidationsHistoryResponse
import com.calberio.repository.core.api.AuthorizationType
import com.calberio.repository.core.api.AuthorizationType.USER_TOKEN_ONLY

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Tag

interface TicketService {
    /**
     * The tag defaults to USER_TOKEN_ONLY, and methods with no Tag parameter attach no
     * AuthorizationType at all.
     */
    @GET("networks/{networkId}/ticketing/authentication")
    suspend fun getAuthenticationStatus(
        @Path("networkId") networkId: Int,
        @Tag authorizationType: AuthorizationType = USER_TOKEN_ONLY
    ): Response<AuthenticationResponse>

    /**
     * Retrofit drops a null query value, so profileId = null yields
     * networks/3/ticketing/contracts?userId=7 with no profileId key.
     */
    @GET("networks/{networkId}/ticketing/contracts")
    suspend fun getActiveContracts(
        @Path("networkId") networkId: Int,
        @Query("userId") userId: Int,
        @Query("profileId") profileId: Long?,
        @Tag authorizationType: AuthorizationType = USER_TOKEN_ONLY
    ): Response<ContractsResponse>

    /**
     * Uses the same query shape as getActiveContracts but takes no tag, so this request carries no
     * AuthorizationType.
     */
    @GET("networks/{networkId}/ticketing/contracts/history")
    suspend fun getContractsHistory(
        @Path("networkId") networkId: Int,
        @Query("userId") userId: Int,
        @Query("profileId") profileId: Long?
    ): Response<ContractsResponse>

    /**
     * Path values are URL-encoded, so a contractId containing a slash is sent as %2F and stays a
     * single path segment.
     */
    @GET("networks/{networkId}/ticketing/contracts/{contractId}")
    suspend fun getContract(
        @Path("networkId") networkId: Int,
        @Path("contractId") contractId: String,
        @Query("userId") userId: Int,
        @Query("profileId") profileId: Long?,
        @Tag authorizationType: AuthorizationType = USER_TOKEN_ONLY
    ): Response<ContractResponse>

    @GET("networks/{networkId}/ticketing/validations")
    suspend fun getTicketValidations(
        @Path("networkId") networkId: Int,
        @Query("userId") userId: Int
    ): Response<ValidationsHistoryResponse>

    @GET("networks/{networkId}/ticketing/validation/{validationId}")
    suspend fun refreshProofQrCode(
        @Path("networkId") networkId: Int,
        @Path("validationId") validationId: String
    ): Response<RefreshQrCodeResponse>

    /**
     * Here subNetworkId is non-null, unlike in getProducts, so the query key is always present.
     */
    @GET("networks/{networkId}/ticketing/products/{productId}/originDestinations")
    suspend fun getOriginDestinations(
        @Path("networkId") networkId: Int,
        @Path("productId") productId: String,
        @Query("subNetworkId") subNetworkId: String
    ): Response<ODResponse>

    /**
     * Kotlin picks between the two overloads by argument count and type: getProducts(1, "s", null,
     * 2L) matches this one, with "s" as a path segment, while getProducts(1, null, 2L) matches the
     * one below.
     */
    @GET("networks/{networkId}/ticketing/products/{supportId}")
    suspend fun getProducts(
        @Path("networkId") networkId: Int,
        @Path("supportId") supportId: String,
        @Query("subNetworkId") subNetworkId: String?,
        @Query("profileId") profileId: Long?,
        @Tag authorizationType: AuthorizationType = USER_TOKEN_ONLY
    ): Response<ProductsResponse>

    /**
     * Requests the products collection with no support segment, and either filter is omitted when
     * it is null.
     */
    @GET("networks/{networkId}/ticketing/products")
    suspend fun getProducts(
        @Path("networkId") networkId: Int,
        @Query("subNetworkId") subNetworkId: String?,
        @Query("profileId") profileId: Long?,
        @Tag authorizationType: AuthorizationType = USER_TOKEN_ONLY
    ): Response<ProductsResponse>

    /**
     * The origin-destination data travels in the body rather than the query, and the result is the
     * same TotalPriceResponse type that getProductsTotalPrice returns.
     */
    @POST("networks/{networkId}/ticketing/products/{productId}/price")
    suspend fun getOriginDestinationPrice(
        @Path("networkId") networkId: Int,
        @Path("productId") productId: String,
        @Body odPriceRequest: ODPriceRequest
    ): Response<TotalPriceResponse>

    /**
     * supportId goes in the query even though the PurchaseRequest body has its own supportId
     * field, and the body is serialized with its defaults applied.
     */
    @POST("networks/{networkId}/ticketing/products/totalPrice")
    suspend fun getProductsTotalPrice(
        @Path("networkId") networkId: Int,
        @Query("supportId") supportId: String,
        @Body purchaseRequest: PurchaseRequest
    ): Response<TotalPriceResponse>

    /**
     * Posts to the same contracts path that getActiveContracts reads with GET, with userId and
     * profileId in the query and the purchase in the body.
     */
    @POST("networks/{networkId}/ticketing/contracts")
    suspend fun requestPayment(
        @Path("networkId") networkId: Int,
        @Query("userId") userId: Int,
        @Query("profileId") profileId: Long?,
        @Body purchaseRequest: PurchaseRequest,
        @Tag authorizationType: AuthorizationType = USER_TOKEN_ONLY
    ): Response<PaymentFormResponse>

    /**
     * Online validation sends userId in the query, while the offline variant below drops it and
     * uses separate request and response types.
     */
    @POST("networks/{networkId}/ticketing/validations")
    suspend fun validateTicket(
        @Path("networkId") networkId: Int,
        @Query("userId") userId: Int,
        @Body validationRequest: ValidationRequest
    ): Response<ValidationResponse>

    @POST("networks/{networkId}/ticketing/validations/offline")
    suspend fun validateTicketOffline(
        @Path("networkId") networkId: Int,
        @Body validationRequest: ValidationRequestOffline
    ): Response<ValidationResponseOffline>

    @GET("networks/{networkId}/ticketing/paymentMeans")
    suspend fun getCreditCards(
        @Path("networkId") networkId: Int
    ): Response<SavedCardsResponse>

    /**
     * A null supportId omits the filter from the query.
     */
    @GET("networks/{networkId}/ticketing/invoices")
    suspend fun getInvoices(
        @Path("networkId") networkId: Int,
        @Query("supportId") supportId: String?
    ): Response<InvoicesResponse>

    @GET("networks/{networkId}/ticketing/invoices/{invoiceId}")
    suspend fun downloadFile(
        @Path("networkId") networkId: Int,
        @Path("invoiceId") invoiceId: String
    ): Response<ResponseBody>

    /**
     * Response<Unit> discards any body, so success is judged from the status alone.
     */
    @DELETE("networks/{networkId}/ticketing/paymentMeans/{creditCardId}")
    suspend fun deleteCreditCard(
        @Path("networkId") networkId: Int,
        @Path("creditCardId") creditCardId: String
    ): Response<Unit>

    /**
     * Updates the profile whose id is in the path, whereas createProfileAsync posts to the
     * collection without an id.
     */
    @PUT("networks/{networkId}/ticketing/externalusers/{profileId}")
    suspend fun updateProfileAsync(
        @Path("networkId") networkId: Int,
        @Path("profileId") profileId: Long,
        @Body profile: TicketingProfileRequest
    ): Response<Unit>

    /**
     * profileType defaults to MOBILE, and passing null explicitly removes the query key.
     */
    @POST("networks/{networkId}/ticketing/externalusers")
    suspend fun createProfileAsync(
        @Path("networkId") networkId: Int,
        @Body profile: TicketingProfileRequest,
        @Query("profileType") profileType: String? = "MOBILE"
    ): Response<Unit>

    /**
     * Links a profile to the support named in the path, and supportType follows the same
     * default-or-null rule as profileType.
     */
    @PUT("networks/{networkId}/ticketing/externalusers/associate/{supportId}")
    suspend fun associateProfileAsync(
        @Path("networkId") networkId: Int,
        @Path("supportId") supportId: String,
        @Body profile: TicketingProfileRequest,
        @Query("supportType") supportType: String? = "MOBILE"
    ): Response<Unit>

    /**
     * This is the only externalusers call that takes a tag, and a null subNetworkId is left out of
     * the query.
     */
    @GET("networks/{networkId}/ticketing/externalusers/allprofiles")
    suspend fun getProfiles(
        @Path("networkId") networkId: Int,
        @Query("subNetworkId") subNetworkId: String?,
        @Query("profileType") profileType: String? = "MOBILE",
        @Tag authorizationType: AuthorizationType = USER_TOKEN_ONLY
    ): Response<ProfilesResponse>

    /**
     * The body is parsed as a bare JSON array, hence List<SubNetworkResponse> rather than a
     * wrapper type.
     */
    @GET("networks/{networkId}/ticketing/subNetworks")
    suspend fun getSubNetwork(@Path("networkId") networkId: Int): Response<List<SubNetworkResponse>>

    /**
     * The only path here that sits outside the ticketing segment.
     */
    @GET("networks/{networkId}/options")
    suspend fun getServiceStatus(
        @Path("networkId") networkId: Int
    ): Response<ServiceStatusResponse>
}
