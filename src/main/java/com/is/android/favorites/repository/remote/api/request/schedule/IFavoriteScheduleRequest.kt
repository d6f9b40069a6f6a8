/*
 * The body sent to add a favourite schedule. Each FavoriteType has its own endpoint, and each
 * fills the ids that its kind needs (line, stop area, stop point, from/to stop areas, direction or
 * destination name). Gson writes a request by its concrete class (RuntimeClassAdapterFactory), so
 * the interface type that the service declares still sends every field.
 */
package com.`is`.android.favorites.repository.remote.api.request.schedule

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType

@JsonAdapter(IFavoriteScheduleRequest.RuntimeClassAdapterFactory::class)
interface IFavoriteScheduleRequest {
    val favoriteType: FavoriteType
    val lineId: String?
    val stopAreaId: String?
    val stopPointId: String?
    val fromStopAreaId: String?
    val toStopAreaId: String?
    val direction: String?
    val destinationName: String?
    val label: String?
    val order: Int

    /**
     * Writes each request with the adapter of its own class; reads give a FavoriteScheduleRequest.
     */
    class RuntimeClassAdapterFactory : TypeAdapterFactory {
        override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
            val concrete = gson.getAdapter(FavoriteScheduleRequest::class.java)
            @Suppress("UNCHECKED_CAST")
            return object : TypeAdapter<IFavoriteScheduleRequest>() {
                override fun write(out: JsonWriter, value: IFavoriteScheduleRequest?) {
                    if (value == null) {
                        out.nullValue()
                    } else {
                        gson.toJson(value, value.javaClass, out)
                    }
                }

                override fun read(reader: JsonReader): IFavoriteScheduleRequest? = concrete.read(reader)
            } as TypeAdapter<T>
        }
    }
}
