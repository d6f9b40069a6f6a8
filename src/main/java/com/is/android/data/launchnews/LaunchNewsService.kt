/*
 * The launch news of a network, running now, from the core web service (V3).
 */
package com.`is`.android.data.launchnews

import com.`is`.android.data.launchnews.model.LaunchNews
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface LaunchNewsService {
    @GET("networks/{networkId}/launchnews")
    suspend fun getLaunchNews(@Path("networkId") networkId: Int): Response<List<LaunchNews>>
}
