/*
 * A disruption of the network as the InstantCore answers list it: id, operator, title and message,
 * category (TRAFFIC, WORK, INFO, NONE) and criticity (MINOR, MEDIUM, CRITICAL), when it was issued
 * and updated, its validity window, whether it is running now and the patterns (routes of a line) it
 * changes. Screens that need its lines use
 * LinesDisruption, built from the same fields.
 */
package com.calberio.instantbase.model.disruptions

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Disruption(
    @SerializedName("id") var id: String = "",
    @SerializedName("operatorId") var operatorid: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("category") var category: String = "",
    @SerializedName("criticity") var criticity: String = "",
    @SerializedName("issued") var issued: String? = null,
    @SerializedName("updateDate") var updateDate: String? = null,
    @SerializedName("startValidity") var startValidity: String? = null,
    @SerializedName("endValidity") var endValidity: String? = null,
    @SerializedName("isCurrent") var isCurrent: Boolean = false,
    @SerializedName("url") var url: String? = null,
    @SerializedName("patterns") var patterns: List<DisruptionPattern> = emptyList()
) : Serializable {

    override fun equals(other: Any?): Boolean = other is Disruption && other.javaClass == javaClass && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Disruption($id $category/$criticity $title)"
}
