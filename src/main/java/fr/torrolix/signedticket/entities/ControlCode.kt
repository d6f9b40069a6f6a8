/*
 * Gson-mapped control code of four strings; the property nid is read from and written to the JSON
 * key "vfi", not "nid".
 */
package fr.torrolix.signedticket.entities

import com.google.gson.annotations.SerializedName

data class ControlCode (
    @SerializedName("id")
    val id:String,
    @SerializedName("vfi")
    val nid:String,
    @SerializedName("from")
    val from:String,
    @SerializedName("to")
    val to:String
)
