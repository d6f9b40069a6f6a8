/*
 * A secure bike park of the legacy models: a bike park whose stands are locked (secure) or only
 * sheltered (covered); either count is -1 when the operator does not give it.
 */
package com.calberio.instantbase.model.locations

import com.google.gson.annotations.SerializedName

class SecureBikePark : BikePark() {

    @SerializedName("secureBikeStands")
    var secureBikeStands: Int = -1

    @SerializedName("coveredBikeStands")
    var coveredBikeStands: Int = -1
}
