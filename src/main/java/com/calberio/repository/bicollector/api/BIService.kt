/*
 * Retrofit interface of the BI collector on the V3 core service: one POST sends a batch of the
 * usage events kept on the device for the network. Only the status matters: a success means the
 * server took the whole batch.
 */
package com.calberio.repository.bicollector.api

import com.google.gson.annotations.SerializedName
import java.util.Date
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface BIService {

    @POST("networks/{networkId}/bi/events")
    suspend fun sendEvents(
        @Path("networkId") networkId: Int,
        @Body events: BIEventsRequest
    ): Response<Unit>
}

data class BIEventsRequest(
    @SerializedName("events") val events: List<BIEventRequest>
)

/** One usage event: its name (VIEW_JOURNEY ...), its type, when it happened and its tags. */
data class BIEventRequest(
    @SerializedName("event") val event: String,
    @SerializedName("type") val type: String?,
    @SerializedName("date") val date: Date,
    @SerializedName("tags") val tags: Map<String, String>
)
