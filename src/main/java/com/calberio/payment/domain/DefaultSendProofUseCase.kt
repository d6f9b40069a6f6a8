/*
 * Uploads the picked files of a proof document (identity proof...) to the payment documents
 * service for the current network, one JPEG part each; a refused upload throws.
 */
package com.calberio.payment.domain

import com.calberio.feature.interop.payment.SendProofUseCase
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.payment.PaymentDocumentType
import com.calberio.payment.data.PaymentDocumentsService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class DefaultSendProofUseCase(
    private val service: PaymentDocumentsService,
    private val appNetworkManager: AppNetworkManager,
) : SendProofUseCase {

    override suspend fun invoke(type: PaymentDocumentType, files: List<File>) {
        require(files.isNotEmpty()) { "no file to send" }
        val parts = files.map { MultipartBody.Part.createFormData("files", it.name, it.asRequestBody("image/jpeg".toMediaType())) }
        service.sendFiles(appNetworkManager.id, type.name, parts)
    }
}
