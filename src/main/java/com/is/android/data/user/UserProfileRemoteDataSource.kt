/*
 * Calls the user web service for the profile's identity document: reads where its check stands and
 * uploads a new picture of it. A failed call (error status, no connection) throws.
 */
package com.`is`.android.data.user

import com.calberio.repository.authentication.api.UserService
import okhttp3.MultipartBody

class UserProfileRemoteDataSource(private val userService: UserService) {

    /** The status name of the document's check (IN_VALIDATION, VALIDATED, REFUSED...). */
    suspend fun getDocumentStatus(): String? {
        val response = userService.getDocumentStatus()
        check(response.isSuccessful) { "document status: HTTP ${response.code()}" }
        return response.body()?.statusKyc
    }

    suspend fun uploadDocument(document: MultipartBody.Part) {
        val response = userService.uploadDocument(document)
        check(response.isSuccessful) { "document upload: HTTP ${response.code()}" }
    }
}
