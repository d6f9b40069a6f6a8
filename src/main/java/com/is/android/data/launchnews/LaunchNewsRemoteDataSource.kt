/*
 * Reads the launch news running now for the current network from the V3 core web service, on the
 * app's HTTP client (the current network from Koin). A refused or missing answer is an error.
 */
package com.`is`.android.data.launchnews

import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdk.data.commons.BaseUrlString
import com.`is`.android.data.launchnews.model.LaunchNews
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

class LaunchNewsRemoteDataSource(
    client: OkHttpClient,
    baseUrl: BaseUrlString.V3,
) : KoinComponent {

    private val appNetworkManager: AppNetworkManager by inject()

    private val service: LaunchNewsService = Retrofit.Builder()
        .baseUrl(baseUrl.url)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()
        .create()

    suspend fun getLaunchNews(): List<LaunchNews> {
        val response = service.getLaunchNews(appNetworkManager.network.id)
        val body = response.body()
        check(response.isSuccessful && body != null) { "launch news: HTTP ${response.code()}" }
        return body
    }
}
