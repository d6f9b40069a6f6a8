/*
 * Retrofit endpoints of the supporting evidences (proof documents a product asks for) on the
 * MTicket address: the documents the user sent for a sub-network with their review status, the
 * upload of one document (multipart, with its type and the product it is for), and the request
 * that the uploaded documents be reviewed.
 */
package com.calberio.android.eticketing.request

import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

interface EvidencesService {
    @GET("networks/{networkId}/ticketing/evidences")
    suspend fun getEvidences(
        @Path("networkId") networkId: Int,
        @Query("subNetworkId") subNetworkId: String?,
    ): Response<EvidencesResponse>

    @Multipart
    @POST("networks/{networkId}/ticketing/evidences")
    suspend fun uploadEvidence(
        @Path("networkId") networkId: Int,
        @Part("typeId") typeId: RequestBody,
        @Part("productId") productId: RequestBody?,
        @Part("name") name: RequestBody,
        @Part("description") description: RequestBody,
        @Part file: MultipartBody.Part,
    ): Response<EvidenceResponse>

    @POST("networks/{networkId}/ticketing/evidences/submit")
    suspend fun submitEvidences(
        @Path("networkId") networkId: Int,
        @Query("subNetworkId") subNetworkId: String?,
    ): Response<EvidencesResponse>
}

data class EvidencesResponse(
    @SerializedName("evidences") val evidences: List<EvidenceResponse>? = null,
)

data class EvidenceResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("typeId") val typeId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("creationDate") val creation: Date? = null,
    @SerializedName("expirationDate") val expiration: Date? = null,
    @SerializedName("filename") val filename: String? = null,
)
