package com.calberio.webservice.core.data

import com.google.gson.annotations.SerializedName

/**
 * Direction of the line.
 *
 * @property direction Identifier of the direction.
 * @property display Display of the direction.
 * @property shapes Shapes linked to the direction.
 * @property stopPoints Stop points of the direction.
 * @property isTerminus True if the direction is marked as terminus.
 */
data class DirectionResponse(
        @SerializedName("direction")
        val direction: String? = null,
        @SerializedName("display")
        val display: String? = null,
        @SerializedName("shapes")
        val shapes: List<String> = emptyList(),
        @SerializedName("stopPoints")
        val stopPoints: List<StopPointResponse> = emptyList(),
        @SerializedName("isTerminus")
        val isTerminus: Boolean = false
)
