/*
 * Decides whether layouts need reloading by comparing the repository's stored last-update stamp
 * with the stamp on the result of getLayouts().fresh().
 */
package com.`is`.android.domain.layout

import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.`is`.android.sharedextensions.fresh

class CheckLayoutFreshnessUseCase(private val layoutsRepository: LayoutsRepository) {

    enum class State {
        NeedsReload,
        Fine
    }

    suspend operator fun invoke(): State {
        val lastUpdate: String? = layoutsRepository.lastLayoutUpdate()
        // If the fetch throws, the result is Fine and the exception does not reach the caller.
        val freshLayouts = kotlin.runCatching { layoutsRepository.getLayouts().fresh() }.getOrNull()
            ?: return State.Fine
        // NeedsReload only when both stamps are non-null and differ.
        return if (freshLayouts.lastUpdate != lastUpdate && freshLayouts.lastUpdate != null && lastUpdate != null) State.NeedsReload else State.Fine
    }
}
