/*
 * Retrofit interface of the place search of the V3 core web service (InstantCore/v3/, built in the
 * search-place placeModule), under networks/{networkId}: places matching a text (stops, addresses,
 * points of interest, parks, stations ...), nearest to a position first, and the place found at a
 * position (reverse geocoding). Both return the raw Response, so callers check the status.
 */
package com.calberio.repository.searchplace.api

import com.calberio.webservice.core.data.LineResponse
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaceService {

    /**
     * type is a SearchPlace.PlaceType name and is left out for every kind; latlon ("lat,lon")
     * orders the places nearest first.
     */
    @GET("networks/{networkId}/places")
    suspend fun searchPlaces(
        @Path("networkId") networkId: Int,
        @Query("search") search: String,
        @Query("limit") limit: Int,
        @Query("type") type: String? = null,
        @Query("latlon") latLon: String? = null
    ): Response<PlacesSearchResponse>

    /** The place at a position ("lat,lon"): the nearest stop or place, else the address there. */
    @GET("networks/{networkId}/places/position")
    suspend fun placeAtPosition(
        @Path("networkId") networkId: Int,
        @Query("latlon") latLon: String
    ): Response<SearchPlaceResponse>
}

/** One answer of the search: the id the server gave this result list (for analytics), and its places. */
data class PlacesSearchResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("places") val places: List<SearchPlaceResponse> = emptyList()
)

/**
 * A place of the search. type is the server's type string (STOP_AREA, ADDRESS ...), placeType the
 * kind (a SearchPlace.PlaceType name); operatorId names the brand that runs it.
 */
data class SearchPlaceResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("postalCode") val postalCode: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("placeType") val placeType: String? = null,
    @SerializedName("subCategoryId") val subCategoryId: String? = null,
    @SerializedName("modes") val modes: List<String> = emptyList(),
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("lines") val lines: List<LineResponse> = emptyList(),
    @SerializedName("address") val address: String? = null,
    @SerializedName("linkedPoiId") val linkedPoiId: String? = null,
    @SerializedName("inseeCode") val inseeCode: String? = null,
    @SerializedName("commercialModes") val commercialModes: List<CommercialModeResponse> = emptyList()
) {
    /** A commercial mode serving the place: its id and the name it is sold under. */
    data class CommercialModeResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null
    )
}
