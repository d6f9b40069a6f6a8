/*
 * Reads the route search's cached answer (the journey planner's form) into the roadmap's journey
 * models: the places searched from and to come as their names, path distances as decimal metres,
 * a path's disruptions as the ids of the network's disruptions, each read in full among the
 * current disruptions of the path's line that [lineDisruptions] gives (an id it does not know
 * stays a bare id), and a fare given as its label and cost as a ticket of that name and cost.
 * Objects in the models' own form (a saved journey) read as before.
 */
package com.`is`.android.views.roadmapv2

import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.trip.JourneyFareInformation
import com.calberio.instantbase.model.trip.results.Path
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest.JourneyFromTo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import kotlin.math.roundToInt
import com.calberio.model.core.data.transport.Disruption as LineDisruption

object JourneyAnswerGson {

    fun create(lineDisruptions: (lineId: String) -> List<LineDisruption> = { emptyList() }): Gson {
        val plain = Gson()
        val answer = GsonBuilder()
            .registerTypeAdapter(JourneyFromTo::class.java, JsonDeserializer { json, _, _ ->
                if (json.isJsonPrimitive) JourneyFromTo(name = json.asString)
                else plain.fromJson(json, JourneyFromTo::class.java)
            })
            .registerTypeAdapter(Disruption::class.java, JsonDeserializer { json, _, _ ->
                if (json.isJsonPrimitive) Disruption(id = json.asString)
                else plain.fromJson(json, Disruption::class.java)
            })
            .registerTypeAdapter(JourneyFareInformation::class.java, JsonDeserializer { json, _, _ ->
                val fare = json.asJsonObject
                if (fare.has("ticket") || !fare.has("label")) plain.fromJson(json, JourneyFareInformation::class.java)
                else JourneyFareInformation(ticket = JourneyFareInformation.Ticket(
                    name = fare.get("label")?.takeUnless { it.isJsonNull }?.asString,
                    cost = fare.get("cost")?.takeUnless { it.isJsonNull }?.asDouble?.roundToInt() ?: 0,
                ))
            })
            .registerTypeAdapter(Int::class.javaPrimitiveType, JsonDeserializer { json, _, _ -> json.asDouble.roundToInt() })
            .registerTypeAdapter(Int::class.javaObjectType, JsonDeserializer { json, _, _ -> json.asDouble.roundToInt() })
            .create()
        return answer.newBuilder()
            .registerTypeAdapter(Path::class.java, JsonDeserializer { json, _, _ ->
                val path = answer.fromJson(json, Path::class.java)
                val lineId = path.vehiclejourney?.line?.id
                val ids = path.disruptions.orEmpty()
                if (lineId == null || ids.none { it.title == null }) path
                else {
                    val known = runCatching { lineDisruptions(lineId) }.getOrDefault(emptyList()).associateBy { it.id }
                    path.copy(disruptions = ids.map { bare -> known[bare.id]?.let(::full) ?: bare })
                }
            })
            .create()
    }

    private fun full(d: LineDisruption) = Disruption(
        id = d.id, operatorid = d.operatorid, title = d.title, message = d.message.joinToString("<br>"),
        category = d.category.orEmpty(), criticity = d.criticity.orEmpty(), issued = d.issued,
        updateDate = d.updateDate, startValidity = d.startValidity, endValidity = d.endValidity,
        isCurrent = true, url = d.url,
    )
}
