/*
 * The launch news to show now, if any (the first not shown yet).
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.launchnews.LaunchNewsRepository
import com.`is`.android.data.launchnews.model.LaunchNews

class GetLaunchNewsUseCase(private val repository: LaunchNewsRepository) {
    suspend operator fun invoke(): LaunchNews? = repository.getNews()
}
