/*
 * Keeps the journey being guided: the roadmap saves it when the user starts the guidance, and the
 * guidance screen and its service read it back for as long as the application runs.
 */
package com.`is`.android.views.guiding.data

import com.`is`.android.views.guiding.GuidingJourney

class GuidingRepository {

    @Volatile
    private var guiding: GuidingJourney? = null

    fun saveGuiding(guidingJourney: GuidingJourney) {
        guiding = guidingJourney
    }

    /** The journey saved last, null when no guidance was started. */
    fun getGuiding(): GuidingJourney? = guiding
}
