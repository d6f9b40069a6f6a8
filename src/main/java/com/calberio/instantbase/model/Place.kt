/*
 * A place of the legacy network data as Gson maps it: id, type, name, position, city and post
 * code, plus the new* values that the server's place check fills in when a stored place has
 * changed (new id, type, name, position or city). hasChanged tells whether any new* value is set.
 * Two places are equal when their id and type are, whatever their names or positions. It is
 * parcelled as id, type, name, lat, lon, city, post code and the new* values, in that order,
 * before any subclass field (Flight).
 */
package com.calberio.instantbase.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Place() : Parcelable {

    @Expose @SerializedName("id")
    var id: String? = null

    @Expose @SerializedName("type")
    var type: String? = null

    @Expose @SerializedName("name")
    open var name: String? = null

    @Expose @SerializedName("lat")
    var lat: Double = 0.0

    @Expose @SerializedName("lon")
    var lon: Double = 0.0

    @Expose @SerializedName("city")
    var city: String? = null

    @Expose @SerializedName("postCode")
    var postCode: String? = null

    @Expose @SerializedName("newid")
    var newid: String? = null

    @Expose @SerializedName("newtype")
    var newtype: String? = null

    @Expose @SerializedName("newname")
    var newname: String? = null

    /** 0.0 means that the position did not change. */
    @Expose @SerializedName("newlat")
    var newlat: Double = 0.0

    @Expose @SerializedName("newlon")
    var newlon: Double = 0.0

    @Expose @SerializedName("newcity")
    var newcity: String? = null

    /** The key the web services take for this place: its id (a Flight joins airport and movement ids). */
    open val positionId: String?
        get() = id

    /** The place's position on the map. */
    val position: LatLng
        get() = LatLng(lat, lon)

    /** True when the server's place check gave at least one new value. */
    fun hasChanged(): Boolean =
        newid != null || newtype != null || newname != null || newcity != null || newlat != 0.0 || newlon != 0.0

    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        name = parcel.readString()
        lat = parcel.readDouble()
        lon = parcel.readDouble()
        city = parcel.readString()
        postCode = parcel.readString()
        newid = parcel.readString()
        newtype = parcel.readString()
        newname = parcel.readString()
        newlat = parcel.readDouble()
        newlon = parcel.readDouble()
        newcity = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(name)
        dest.writeDouble(lat)
        dest.writeDouble(lon)
        dest.writeString(city)
        dest.writeString(postCode)
        dest.writeString(newid)
        dest.writeString(newtype)
        dest.writeString(newname)
        dest.writeDouble(newlat)
        dest.writeDouble(newlon)
        dest.writeString(newcity)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean =
        other is Place && other.id == id && other.type == type

    override fun hashCode(): Int = 31 * (id?.hashCode() ?: 0) + (type?.hashCode() ?: 0)

    override fun toString(): String = "Place(id=$id, type=$type, name=$name)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Place> = object : Parcelable.Creator<Place> {
            override fun createFromParcel(source: Parcel): Place = Place(source)
            override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)
        }
    }
}
