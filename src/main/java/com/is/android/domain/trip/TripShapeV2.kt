/*
 * The shape of one journey as the roadmap and the guidance draw it: the encoded polylines of its
 * steps, in order, and whether they were built from the journey's own steps (rather than fetched
 * from the server). Parcelled with the guided journey.
 */
package com.`is`.android.domain.trip

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class TripShapeV2(
    val polylines: List<String> = emptyList(),
    private val builtFromJourney: Boolean = false,
) : Parcelable {

    /** True once the shape holds the polylines of the journey's steps. */
    fun shapeLoadedFromJourney(): Boolean = builtFromJourney && polylines.isNotEmpty()
}
