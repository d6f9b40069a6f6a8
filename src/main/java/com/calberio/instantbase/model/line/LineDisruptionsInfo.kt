/*
 * What a line says of its disruptions: the category and criticity of the worst one, and the ids of
 * its current and future disruptions. Gson reads the ids either as plain strings or as {"id"}
 * objects.
 */
package com.calberio.instantbase.model.line

import com.calberio.instantbase.model.disruptions.DisruptionInfoId
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type

data class LineDisruptionsInfo(
    @SerializedName("category") val category: String? = null,
    @SerializedName("criticity") val criticity: String? = null,
    @JsonAdapter(IdsAdapter::class) @SerializedName("currents") val currents: List<DisruptionInfoId> = emptyList(),
    @JsonAdapter(IdsAdapter::class) @SerializedName("futures") val futures: List<DisruptionInfoId> = emptyList()
) : Serializable {

    /** Reads ["D1", "D2"] as well as [{"id": "D1"}, {"id": "D2"}]. */
    class IdsAdapter : JsonDeserializer<List<DisruptionInfoId>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<DisruptionInfoId> =
            if (!json.isJsonArray) emptyList() else json.asJsonArray.mapNotNull { item ->
                when {
                    item.isJsonPrimitive -> DisruptionInfoId(item.asString)
                    item.isJsonObject && item.asJsonObject.has("id") -> DisruptionInfoId(item.asJsonObject.get("id").asString)
                    else -> null
                }
            }
    }
}
