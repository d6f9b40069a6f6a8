/*
 * Converts network favorite requests and schedule objects into the database entities
 * FavoritePlace, FavoriteLine and FavoriteSchedule. Each entity holds a typed data payload plus
 * id, favoriteId, order and label. Places are copied field by field. Lines and schedules are
 * re-typed by a Gson round trip through JSON. Every converter takes an optional order that
 * replaces the source's own order when it is given.
 */
package com.`is`.android.favorites.repository

import com.google.gson.GsonBuilder
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.domain.ISStopArea
import com.`is`.android.favorites.domain.schedule.ISSchedule
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest

/**
 * One Gson instance is shared by the line and schedule conversions. Its date pattern is used both
 * to write and to read Date fields, so dates keep the same format through the round trip.
 */
private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ").create()

/**
 * Converts a network FavoritePlaceRequest object to its database counterpart.
 */
fun FavoritePlaceRequest.toFavoritePlace(favoriteId: String, order: Int? = null) = FavoritePlace().apply {
    data = ISPlace().apply {
        address = this@toFavoritePlace.address
        type = this@toFavoritePlace.type
        // Coordinates are read from the address assigned just above, which is the request's
        // address.
        lat = address.lat
        lon = address.lon
        // Only the stop types, in both spellings of stop area and stop point, get an ISStopArea
        // built from the address coordinates and modes. Every other type leaves stopArea unset.
        if (listOf(ISPlace.Type.STOP_AREA, ISPlace.Type.STOPAREA, ISPlace.Type.STOPPOINT, ISPlace.Type.STOP_POINT).contains(this@toFavoritePlace.type))
            stopArea = ISStopArea().apply {
                lat = address.lat
                lon = address.lon
                modes = address.modes
            }
    }
    this.id = this@toFavoritePlace.id
    this.favoriteId = favoriteId
    this.type = this@toFavoritePlace.type
    this.picto = this@toFavoritePlace.picto
    // For example, toFavoritePlace("f1", 3) stores 3 even if the request carries order 5. With a
    // null order, 5 is kept.
    this.order = order ?: this@toFavoritePlace.order
    this.label = this@toFavoritePlace.label
    this.linkedPoiId = this@toFavoritePlace.linkedPoiId
    this.linkedPoiSubCategory = this@toFavoritePlace.linkedPoiSubcategory
}

fun FavoriteLineRequest<*>.toFavoriteLine(order: Int? = null, favoriteId: String? = null) = FavoriteLine().apply {
    // Writing the generic payload to JSON and parsing it back yields a separate, concrete ISLine.
    data = gson.fromJson(gson.toJson(this@toFavoriteLine.data), ISLine::class.java)
    this.order = order ?: this@toFavoriteLine.order
    this.id = this@toFavoriteLine.id
    // When no favoriteId is passed, the id of the converted line is used.
    this.favoriteId = favoriteId ?: this.data.id
    this.label = this.data.getlName()
}

fun IFavoriteSchedule<*>.toFavoriteSchedule(order: Int? = null) = FavoriteSchedule().apply {
    // The whole schedule object is serialized, so ISSchedule takes whichever of its fields have
    // matching names.
    data = gson.fromJson(gson.toJson(this@toFavoriteSchedule), ISSchedule::class.java)
    this.id = this@toFavoriteSchedule.id
    val direction = data.direction?.name ?: data.destinationName
    // The key joins six parts with colons, and a missing part prints as "null". For example, line
    // L1, stop area S1, no other stops and direction "North" give "L1:S1:null:null:null:North".
    this.favoriteId = "${data.line?.id}:${data.stopArea?.id}:${data.fromStopArea?.id}:${data.toStopArea?.id}:${data.stopPoint?.id}:$direction"
    this.favoriteType = this@toFavoriteSchedule.favoriteType
    this.order = order ?: this@toFavoriteSchedule.order
    this.label = this@toFavoriteSchedule.label
}
