/*
 * Registers, in a Koin module, one base URL per backend service and the Retrofit clients built on
 * them. Each URL is the configured server address with a fixed path appended, wrapped in its own
 * BaseUrlString subtype so that consumers can ask for a specific one by type. The Retrofit
 * services take the OkHttpClient defined elsewhere in the graph and the V3, V2 or User URL, and
 * use Gson with the shared converter setup. androidContext must have been supplied when Koin was
 * started, since every URL and the geocoder read it.
 */
@file:JvmName("NetworkServiceKt")

package com.`is`.android.koin

import android.content.Context
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.`is`.android.Parameters
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.remote.InstantCoreV2Service
import com.`is`.android.data.remote.InstantUserService
import com.`is`.android.tools.ISGeocoder
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val remoteDataSourceModule = module {

    // Being single, each URL is computed on first request and then kept, so a later change to the
    // configured address does not reach an already created instance.
    single {
        val serverAddress = getServerAddress(androidContext(), "InstantCore/v1/")
        BaseUrlString.V1(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "InstantCore/v2/")
        BaseUrlString.V2(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "InstantCore/v3/")
        BaseUrlString.V3(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "InstantUser/v1/")
        BaseUrlString.User(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "InstantTicketing/v3/")
        BaseUrlString.MTicket(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "store/v1/")
        BaseUrlString.StoreV1(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "InstantNotification/v3/")
        BaseUrlString.Notification(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "ApplicationSessionManager/v1/")
        BaseUrlString.ASM(url = serverAddress)
    }
    single {
        val serverAddress = getServerAddress(androidContext(), "address/")
        BaseUrlString.ADDRESSES(url = serverAddress)
    }
    // Built against the V3 address; the endpoint paths all end in a slash, which Retrofit's
    // baseUrl requires.
    single<InstantCoreService> {
        val okhttp: OkHttpClient = get()
        val serverAddress = get<BaseUrlString.V3>()

        Retrofit.Builder()
            .baseUrl(serverAddress.url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(okhttp)
            .build()
            .create(InstantCoreService::class.java)
    }
    single<InstantCoreV2Service> {
        val okhttp: OkHttpClient = get()
        val serverAddress = get<BaseUrlString.V2>()
        Retrofit.Builder()
            .baseUrl(serverAddress.url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(okhttp)
            .build()
            .create(InstantCoreV2Service::class.java)
    }
    // No explicit type is given here, so Koin registers it under InstantUserService, the return
    // type of create.
    single {
        val okhttp: OkHttpClient = get()
        val serverAddress = get<BaseUrlString.User>()
        Retrofit.Builder()
            .baseUrl(serverAddress.url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(okhttp)
            .build()
            .create(InstantUserService::class.java)
    }
    single {
        ISGeocoder(androidContext())
    }
}

private fun getServerAddress(context: Context, endpoint: String): String {
    // Plain concatenation with no separator added, so an address "A" and the path "store/v1/" give
    // "Astore/v1/".
    return Parameters.getOrConfigureAddress(context) + endpoint
}
