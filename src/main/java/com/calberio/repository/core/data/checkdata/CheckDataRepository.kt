/*
 * Tells which kinds of data the app must fetch again: given the version it holds of each kind (null
 * when it holds none), it answers every kind the server knows with the server's version and
 * whether the one held is still current. The caller refreshes the outdated kinds and keeps their
 * new versions for the next check.
 */
package com.calberio.repository.core.data.checkdata

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.webservice.core.data.CheckDataRequest

class CheckDataRepository(private val checkDataSource: CheckDataSource) {

    /** A kind of data with the server's version and whether the version held matches it. */
    data class DataVersion(val type: String, val version: String?, val upToDate: Boolean)

    /** Kinds answered without a type are left out. */
    suspend fun checkData(heldVersions: Map<String, String?>): Result<List<DataVersion>> =
        checkDataSource.checkData(CheckDataRequest(heldVersions.map { (type, version) -> CheckDataRequest.Item(type, version) }))
            .map { response ->
                response.items.mapNotNull { item -> item.type?.let { DataVersion(it, item.version, item.upToDate) } }
            }
}
