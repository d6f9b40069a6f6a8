/*
 * A launch news item: a picture shown full screen once at start, for displayTime seconds, with an
 * optional link to more information, between its start and end dates.
 */
package com.`is`.android.data.launchnews.model

import com.google.gson.annotations.SerializedName

data class LaunchNews(
    @SerializedName("id") val id: String,
    @SerializedName("picture") val picture: String,
    @SerializedName("displayTime") val displayTime: Int = 5,
    @SerializedName("moreInfoLink") val moreInfoLink: MoreInfoLink? = null,
    @SerializedName("startDate") val startDate: String? = null,
    @SerializedName("endDate") val endDate: String? = null,
) {
    data class MoreInfoLink(@SerializedName("url") val url: String? = null)
}
