/*
 * Where the operator's web catalogue starts and ends, with the account's tokens to hand it.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.data.CatalogConfig
import com.calberio.android.eticketing.repositories.TicketRepository
import com.calberio.core.utilities.result.Result
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import kotlinx.coroutines.withContext

class GetCatalogConfigurationUseCase(
    private val repository: TicketRepository,
    private val dispatchers: CoroutinesDispatcherProvider,
) {
    suspend operator fun invoke(): Result<CatalogConfig> = withContext(dispatchers.io) { repository.getCatalogConfig() }
}
