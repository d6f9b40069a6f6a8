/*
 * Koin definitions of the proximity web service and its repository, which the home module's use
 * cases and view models ask for and that no other module declares: the ProximityService of the
 * InstantCore v3 address and one ProximityRepository for the app (with the app's preferences and
 * resources, for the clustering configuration it keeps).
 */
package com.calberio.homearoundme.koin

import com.calberio.repository.proximity.api.ProximityService
import com.calberio.repository.proximity.data.ProximityRepository
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val proximityRepositoryModule = module {
    single {
        Retrofit.Builder().baseUrl(get<BaseUrlString.V3>().url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(get<OkHttpClient>())
            .build()
            .create(ProximityService::class.java)
    }
    single { ProximityRepository(service = get(), appNetworkManager = get(), dispatcherProvider = get(), preferences = get(), resources = get()) }
}
