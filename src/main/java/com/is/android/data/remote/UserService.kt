/*
 * Legacy Retrofit interface of the user web service (InstantUser/v1/, built by Contents on the user server
 * address), for the screens that still go through Contents: the network's communities, those a user belongs to,
 * and checking the code that lets a user into a community.
 * Each method gives a Call to enqueue; the caller reads the status (404: unknown community, 400: wrong code).
 */
package com.`is`.android.data.remote

import com.`is`.android.data.remote.request.CheckCommunityCodeRequest
import com.`is`.android.data.remote.response.CheckCommunityCodeResponse
import retrofit2.Call
import com.calberio.instantbase.model.communities.Community
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

    /** A right code answers the token under which joining the community is then sent. */
    @POST("communities/{communityId}/code/check")
    fun validateCommunityCode(
        @Path("communityId") communityId: String?,
        @Body request: CheckCommunityCodeRequest
    ): Call<CheckCommunityCodeResponse>

    /** The communities of the network. */
    @GET("communities")
    fun getCommunities(): Call<List<Community>>

    /** The ids of the communities the user of the e-mail belongs to. */
    @GET("users/communities")
    fun getUserCommunities(@Query("email") email: String?): Call<List<String>>
}
