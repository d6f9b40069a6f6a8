/*
 * Legacy Retrofit interface of the core web service, as Contents builds it on the user server address
 * (InstantCore/v1/, v2/ and v3/), with the user's position added to every request by Contents. It
 * serves dynamic ride sharing: a journey by id, creating the user journey of a searched journey, a
 * user's user journey (or all of them) with the requests other users sent to it, sending such a request, and the
 * positions a driver or passenger shares while the ride goes on (start, position, end).
 * Each method gives a Call to enqueue.
 */
package com.`is`.android.data.remote

import com.`is`.android.data.remote.request.CreateUserJourneyRequest
import com.`is`.android.data.userjourney.model.UserJourneyLiveResponse
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.`is`.android.domain.ridesharing.userjourney.UserJourneys
import com.calberio.instantbase.model.trip.Journey
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface InstantService {

    /** The journey of that id, as a search answered it (404 when the server does not know it). */
    @GET("journeys/{journeyId}")
    fun getJourney(@Path("journeyId") journeyId: String?): Call<Journey>

    /** Creates the user journey that offers or asks a ride along the searched journey of the request. */
    @POST("userjourneys")
    fun createUserJourneyFromSearch(@Body request: CreateUserJourneyRequest): Call<UserJourney?>

    /** The user's user journey of that id (first of the list), with the requests other users sent it. */
    /** The live state of the vehicle serving the user journey of that id (404 when the server does not know it). */
    @GET("userjourneys/{userJourneyId}/live")
    fun getUserJourneyLive(@Path("userJourneyId") userJourneyId: String): Call<UserJourneyLiveResponse>

    @GET("users/{userId}/userjourneys/{userJourneyId}")
    fun getUserJourneys(
        @Path("userId") userId: Long,
        @Path("userJourneyId") userJourneyId: String?
    ): Call<UserJourneys>

    /** All the user journeys of the user [userId] (the carpooling menu's "My journeys"), with their requests. */
    @GET("users/{userId}/userjourneys")
    fun getUserJourneys(@Path("userId") userId: Long): Call<UserJourneys>

    /**
     * Asks the user journey [otherUserJourneyId] to ride along with [myUserJourneyId], from and to
     * the given positions, with a message to its user.
     */
    @FormUrlEncoded
    @POST("userjourneys/{otherUserJourneyId}/requests")
    fun sendRideSharingRequest(
        @Field("message") message: String?,
        @Path("otherUserJourneyId") otherUserJourneyId: String?,
        @Field("userjourneyid") myUserJourneyId: String?,
        @Field("from") fromPositionId: String?,
        @Field("to") toPositionId: String?
    ): Call<Any>

    /**
     * Shares one position of the ride of [journeyId]: [action] is "0" (start), "1" (position) or
     * "2" (end), [latlon] "latitude,longitude", [date] the fix time "yyyy-MM-dd HH:mm:ss".
     */
    @FormUrlEncoded
    @POST("userjourneys/{journeyId}/ride")
    fun updateRide(
        @Field("action") action: String,
        @Path("journeyId") journeyId: String?,
        @Field("latlon") latlon: String,
        @Field("accuracy") accuracy: Float,
        @Field("speed") speed: Float,
        @Field("bearing") bearing: Float,
        @Field("date") date: String
    ): Call<Void>
}
