/*
 * The shape of a journey of the last route search, as the roadmap draws it when the app does not
 * build shapes itself: the journey repository fetches the journey's path shapes from the server
 * into its cached search answer, and the shape is read back from there (one encoded polyline per
 * path, in order; null for a path without a shape). Null when the journey is not in the cache or
 * the server gave no shape.
 */
package com.`is`.android.views.roadmapv2

import com.calberio.core.utilities.result.Result
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.webservice.route.data.JourneysResponse
import com.google.gson.Gson

class CachedShapePolyline(val shape: Shape?) {
    /** The encoded polylines of the journey's paths, one per path (null where it has none). */
    class Shape(val feature: List<String?>)
}

suspend fun JourneyRepository.getCachedShapePolyline(journeyType: String?, journeyId: String?): CachedShapePolyline? {
    if (journeyType == null || journeyId == null) return null
    if (requestAndUpdateJourneyShape(journeyId, journeyType) !is Result.Success) return null
    val cached = getCachedJourneyResponse(journeyType, journeyId) ?: return null
    val journey = Gson().fromJson(cached, JourneysResponse.Group.ResultJourney::class.java)
        ?.journeys?.firstOrNull { it.id == journeyId } ?: return null
    val lines = journey.paths.map { it.shapes?.firstOrNull() }
    return CachedShapePolyline(lines.takeIf { it.any { line -> line != null } }?.let { CachedShapePolyline.Shape(it) })
}
