/*
 * The map-line destinations answer: the termini that the network's lines run to.
 */
package com.`is`.android.domain

import com.calberio.instantbase.model.Destination
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DestinationsResponse(
    @SerializedName("destinations") val destinations: List<Destination> = emptyList()
) : Serializable
