/*
 * A ticketing sub-network (GET .../ticketing/subNetworks): its id, name, description and lines.
 */
package com.calberio.android.eticketing.data

import com.google.gson.annotations.SerializedName

data class SubNetworkResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("lineIds") val lineIds: List<String>? = null,
)
