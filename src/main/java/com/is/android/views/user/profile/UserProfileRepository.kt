/*
 * The profile's identity document for the legacy user screens: its check's status as StatusKyc
 * (an unknown answer is ANY) and its upload, through the remote data source from the container.
 */
package com.`is`.android.views.user.profile

import com.`is`.android.data.user.UserProfileRemoteDataSource
import com.`is`.android.data.user.model.StatusKyc
import okhttp3.MultipartBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UserProfileRepository : KoinComponent {

    private val remoteDataSource: UserProfileRemoteDataSource by inject()

    suspend fun getDocumentStatus(): StatusKyc =
        remoteDataSource.getDocumentStatus().let { name -> StatusKyc.values().firstOrNull { it.name == name } ?: StatusKyc.ANY }

    suspend fun uploadDocument(document: MultipartBody.Part) = remoteDataSource.uploadDocument(document)
}
