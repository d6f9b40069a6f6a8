/*
 * Drops the account's ticketing profiles kept on the device.
 */
package com.calberio.android.eticketing.domain

import com.calberio.android.eticketing.datasource.EticketingLocalDatasource
import com.calberio.feature.interop.bilettique.repository.DeleteAllProfiles

class DefaultDeleteAllProfiles(private val local: EticketingLocalDatasource) : DeleteAllProfiles {
    override suspend fun invoke() = local.deleteAllProfiles()
}
