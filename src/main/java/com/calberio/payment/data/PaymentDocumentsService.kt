/*
 * Retrofit interface of the MaaS Pro payment documents (base address + "MaaS/v1/"): the documents
 * the user gave for expenses refunds (IBAN, identity proof) and the state of their validation.
 * Calls act for the logged-in user; the profile's documents screens give the bank details, remove
 * them, and upload the pictures of a proof.
 */
package com.calberio.payment.data

import android.content.Context
import androidx.preference.PreferenceManager
import com.calberio.core.R
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.model.payment.PaymentDocument
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface PaymentDocumentsService {

    @GET("networks/{networkId}/pro/documents")
    suspend fun documents(@Path("networkId") networkId: Int): List<PaymentDocument>

    /** The bank details (IBAN and holder's address); answers the IBAN document as checked. */
    @PUT("networks/{networkId}/pro/documents/IBAN/details")
    suspend fun sendBankDetails(@Path("networkId") networkId: Int, @Body details: BankDetailsRequest): PaymentDocument

    @DELETE("networks/{networkId}/pro/documents/{type}")
    suspend fun removeDocument(@Path("networkId") networkId: Int, @Path("type") type: String): PaymentDocument

    /** The pictures of a proof document, one part each; the document then waits for its review. */
    @Multipart
    @POST("networks/{networkId}/pro/documents/{type}/files")
    suspend fun sendFiles(@Path("networkId") networkId: Int, @Path("type") type: String, @Part files: List<MultipartBody.Part>): PaymentDocument

    companion object {
        /** The service on the server address the app talks to (developer choice, else the initial one), with the app's client. */
        fun create(context: Context, client: OkHttpClient): PaymentDocumentsService = Retrofit.Builder()
            .baseUrl(
                (PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_ADDRESS, null)?.takeIf { it.isNotBlank() }
                    ?: context.getString(R.string.server_address_initial)) + "MaaS/v1/"
            )
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client)
            .build()
            .create(PaymentDocumentsService::class.java)
    }
}
