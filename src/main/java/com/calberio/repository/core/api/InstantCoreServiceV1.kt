/*
 * Retrofit interface for the V1 core web service (base URL BaseUrlString.V1, InstantCore/v1/): the
 * description of a network, its centre, extent, operators and options, and the banners shown on
 * top of its home screen. Like the V3 service it
 * answers the raw Response, so callers check the status code and a null body themselves.
 */
package com.calberio.repository.core.api

import com.calberio.webservice.core.data.network.BannerResponse
import com.calberio.webservice.core.data.network.NetworkResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface InstantCoreServiceV1 {

    @GET("networks/{networkId}")
    suspend fun getNetwork(
        @Path("networkId") networkId: Int
    ): Response<NetworkResponse>

    @GET("networks/{networkId}/banners")
    suspend fun getBanners(
        @Path("networkId") networkId: Int
    ): Response<List<BannerResponse>>
}
