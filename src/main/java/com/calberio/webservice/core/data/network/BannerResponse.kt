/*
 * A home-screen banner as the V1 core service sends it (networks/{networkId}/banners); one with no
 * id or no title is not shown.
 */
package com.calberio.webservice.core.data.network

import com.calberio.model.core.data.transport.Banner
import com.google.gson.annotations.SerializedName

data class BannerResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("level") val level: String? = null
)

fun BannerResponse.toBanner(): Banner? {
    return Banner(id = id ?: return null, title = title ?: return null, message = message, url = url, level = level)
}
