/*
 * Adapts onMoreActionFavoriteClicked to a three-argument callback. It binds the filtered list it
 * was created with to every uuid, position and maxPosition call.
 */
package com.`is`.android.domain.home

import com.ncapdevi.fragnav.NavigationFragment

internal class MoreActionMenuProvider(private val useCase: GetFavoriteRoadmapUseCase, private val filtered:List<FavoriteJourneyData>) :
    Function3<String, Int, Int, NavigationFragment.() -> Unit> {
    override operator fun invoke(
        uuid: String,
        position: Int,
        maxPosition: Int
    ): NavigationFragment.() -> Unit =
        useCase.onMoreActionFavoriteClicked(filtered, uuid, position, maxPosition)

}
