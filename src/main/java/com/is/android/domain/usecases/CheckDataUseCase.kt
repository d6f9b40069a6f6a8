/*
 * The start's data check: sends the version the app holds of each kind of data (lines, stop
 * areas, layout ...; none at a first start) and answers the kinds whose version on the server is
 * not the one held, each with the server's version, so that the caller refreshes them and keeps
 * the new versions. A failed check (no answer, server error) comes back as its Error.
 */
package com.`is`.android.domain.usecases

import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.map
import com.calberio.repository.core.data.checkdata.CheckDataRepository

class CheckDataUseCase(private val checkDataRepository: CheckDataRepository) {

    suspend operator fun invoke(heldVersions: Map<String, String?>): Result<List<CheckDataRepository.DataVersion>> =
        checkDataRepository.checkData(heldVersions).map { versions -> versions.filterNot { it.upToDate } }
}
