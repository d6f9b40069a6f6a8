/*
 * Koin module that wires the place data layer. It builds the remote data source, the repository
 * and a Retrofit PlaceService, each as a singleton created when first requested.
 */
package com.calberio.repository.place.koin

import com.calberio.repository.place.api.PlaceService
import com.calberio.repository.place.data.DefaultPlaceRepository
import com.calberio.repository.place.data.PlaceRemoteDataSource
import com.calberio.repository.place.data.PlaceRepository
import com.calberio.sdk.data.commons.BaseUrlString
import com.calberio.sdk.data.commons.createJsonConverterFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val placeModule = module {
    // Its three dependencies are resolved by type from the same Koin context.
    single { PlaceRemoteDataSource(get(), get(), get()) }

    // Bound to the interface type, so callers must ask Koin for PlaceRepository rather than the
    // concrete class.
    single<PlaceRepository> { DefaultPlaceRepository(get(), androidContext()) }

    // Needs an OkHttpClient and a BaseUrlString.V3 already registered in the Koin context.
    single {
        val client = get<OkHttpClient>()
        val baseUrl = get<BaseUrlString.V3>()
        Retrofit.Builder().baseUrl(baseUrl.url)
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client)
            .build()
            .create(PlaceService::class.java)
    }
}
