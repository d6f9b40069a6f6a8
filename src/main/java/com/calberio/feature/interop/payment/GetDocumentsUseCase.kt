/*
 * Declares a use case whose invocation returns a Flow of Store read responses carrying lists of
 * payment documents.
 */
package com.calberio.feature.interop.payment

import com.calberio.model.payment.PaymentDocument
import kotlinx.coroutines.flow.Flow
import org.mobilenativefoundation.store.store5.StoreReadResponse

interface GetDocumentsUseCase {
    operator fun invoke(): Flow<StoreReadResponse<List<PaymentDocument>>>
}
