/*
 * The short description of a line that an answer carries along when it does not send the whole
 * line: its id, operator, short name, mode, colour and picto (name and version). The app builds a
 * stand-in line from it when the network's line list does not hold that line.
 */
package com.calberio.instantbase.model.line

import com.google.gson.annotations.SerializedName

class LineInfo(
    @SerializedName("id") var id: String? = null,
    @SerializedName("operatorId") var operatorid: String? = null,
    @SerializedName("sName") var sName: String? = null,
    @SerializedName("mode") var mode: String? = null,
    @SerializedName("color") var color: String? = null,
    @SerializedName("imageName") var imageName: String? = null,
    @SerializedName("imageTimestamp") var imageTimestamp: String? = null,
)
