/*
 * A sub-network of the transport network (urban, suburban …) that the user can follow as a whole
 * for traffic alerts.
 */
package com.calberio.instantbase.model

import com.google.gson.annotations.SerializedName

data class SubNetwork(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
)
