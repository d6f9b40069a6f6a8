/*
 * Sends one identity document of the user (a multipart file part built by the screen) to the user
 * service, which starts checking it.
 */
package com.calberio.authentication.domain.profile

import com.calberio.core.utilities.result.Result
import com.calberio.sdk.feature.auth.UserRepository
import okhttp3.MultipartBody

class UploadUserDocumentUseCase(private val repository: UserRepository) {
    suspend operator fun invoke(document: MultipartBody.Part): Result<Unit> = repository.upploadUserDocument(document)
}
