/*
 * Sends the user's new profile picture (the encoded image body the edit screen builds); the
 * account the service answers, with its new picture, is kept.
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository
import okhttp3.RequestBody

class ChangeImageUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(image: RequestBody): Result<Unit> = repository.updateImage(image)
}
