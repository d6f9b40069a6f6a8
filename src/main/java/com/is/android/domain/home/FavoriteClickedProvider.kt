/*
 * Adapts onFavoriteClicked to the two-argument row callback. It ignores the journey and forwards
 * only its uuid.
 */
package com.`is`.android.domain.home

import com.calberio.instantbase.model.trip.Journey
import com.ncapdevi.fragnav.NavigationFragment

internal class FavoriteClickedProvider(private val useCase: GetFavoriteRoadmapUseCase) :
    Function2<String, Journey, suspend NavigationFragment.() -> Unit> {
    override operator fun invoke(
        uuid: String,
        @Suppress("unused") journey: Journey
    ): suspend NavigationFragment.() -> Unit = useCase.onFavoriteClicked(uuid)
}
