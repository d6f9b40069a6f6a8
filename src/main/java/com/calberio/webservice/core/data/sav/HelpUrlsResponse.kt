/*
 * The customer-service contacts of each operator of the network: its help page, phone and e-mail.
 */
package com.calberio.webservice.core.data.sav

import com.google.gson.annotations.SerializedName

data class HelpUrlsResponse(
    @SerializedName("helpUrls") val helpUrls: List<HelpUrl> = emptyList()
) {
    data class HelpUrl(
        @SerializedName("operatorId") val operatorId: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("phone") val phone: String? = null,
        @SerializedName("email") val email: String? = null
    )
}
