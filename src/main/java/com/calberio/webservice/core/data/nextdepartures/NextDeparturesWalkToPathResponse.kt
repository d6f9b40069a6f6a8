/*
 * Gson-mapped walking path to the departures, with its mode, shape string and origin, each
 * optional.
 */
package com.calberio.webservice.core.data.nextdepartures

import com.google.gson.annotations.SerializedName

data class NextDeparturesWalkToPathResponse(
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("shape") val shape: String? = null,
    @SerializedName("origin") val origin: String? = null,
)
