/*
 * Sends a picture of the user's identity document (a multipart part) for the legacy user screens;
 * its check then starts.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.views.user.profile.UserProfileRepository
import okhttp3.MultipartBody

class UploadUserDocumentUseCase(private val repository: UserProfileRepository) {
    suspend operator fun invoke(document: MultipartBody.Part) = repository.uploadDocument(document)
}
