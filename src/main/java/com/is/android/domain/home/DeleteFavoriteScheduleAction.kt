/*
 * Handles the menu's delete entry by running deleteFavoriteScheduleBlock for this favourite in the
 * fragment's lifecycleScope. That scope cancels the work when the lifecycle is destroyed.
 */
package com.`is`.android.domain.home

import androidx.lifecycle.lifecycleScope
import com.ncapdevi.fragnav.NavigationFragment
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import kotlinx.coroutines.launch

internal class DeleteFavoriteScheduleAction(
    private val fragment: NavigationFragment,
    private val useCase: GetFavoriteSchedulesUseCase,
    private val favorite: IFavoriteSchedule<Any>,
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch(block = deleteFavoriteScheduleBlock(useCase, favorite))
    }
}
