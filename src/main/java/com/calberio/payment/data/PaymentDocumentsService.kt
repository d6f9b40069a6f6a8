/*
 * Retrofit interface of the MaaS Pro payment documents (base address + "MaaS/v1/"): the documents
 * the user gave for expenses refunds (IBAN, identity proof) and the state of their validation.
 * Calls act for the logged-in user.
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
import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentDocumentsService {

    @GET("networks/{networkId}/pro/documents")
    suspend fun documents(@Path("networkId") networkId: Int): List<PaymentDocument>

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
