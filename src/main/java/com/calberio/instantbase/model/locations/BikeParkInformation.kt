/*
 * The bike park a private bike is left at, as a journey's path gives it: the park chosen for the
 * trip and the other parks near it the user may pick instead (the road map offers them and
 * computes the trip again to the one picked).
 */
package com.calberio.instantbase.model.locations

import com.google.gson.annotations.SerializedName

class BikeParkInformation(
    @SerializedName("bikePark")
    val bikePark: BikePark = BikePark(),
    @SerializedName("alternatives")
    val alternatives: List<BikePark>? = null,
)
