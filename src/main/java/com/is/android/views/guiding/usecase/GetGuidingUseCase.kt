/*
 * Gives the journey to guide: the one the roadmap saved in the guiding repository, null when none.
 */
package com.`is`.android.views.guiding.usecase

import com.`is`.android.views.guiding.GuidingJourney
import com.`is`.android.views.guiding.data.GuidingRepository

class GetGuidingUseCase(private val guidingRepository: GuidingRepository) {
    operator fun invoke(): GuidingJourney? = guidingRepository.getGuiding()
}
