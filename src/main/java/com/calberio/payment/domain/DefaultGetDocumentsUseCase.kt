/*
 * Streams the user's payment documents for the current network as store read responses: loading,
 * then the list read afresh from the payment documents service (origin: the fetcher), or the
 * error of that read.
 */
package com.calberio.payment.domain

import com.calberio.feature.interop.payment.GetDocumentsUseCase
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.payment.PaymentDocument
import com.calberio.payment.data.PaymentDocumentsService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.mobilenativefoundation.store.store5.StoreReadResponse
import org.mobilenativefoundation.store.store5.StoreReadResponseOrigin

class DefaultGetDocumentsUseCase(
    private val service: PaymentDocumentsService,
    private val appNetworkManager: AppNetworkManager,
) : GetDocumentsUseCase {

    override fun invoke(): Flow<StoreReadResponse<List<PaymentDocument>>> = flow {
        val origin = StoreReadResponseOrigin.Fetcher(null)
        emit(StoreReadResponse.Loading(origin))
        val answer = try {
            StoreReadResponse.Data(service.documents(appNetworkManager.id), origin)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            StoreReadResponse.Error.Exception(e, origin)
        }
        emit(answer)
    }
}
