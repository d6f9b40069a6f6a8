/*
 * Serves a line's data from the remote source through in-memory stores keyed by line id. The
 * fetch answers are mapped here: directions to LineDirectionStops (directions of an unknown kind
 * dropped), the X feed to its address (an error when the line has none). An error result is a
 * value of the store, so the caller's stream gets it like any answer.
 */
package com.calberio.repository.core.data.line

import com.calberio.core.utilities.result.Result
import com.calberio.webservice.core.data.LinesResponse
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder

class DefaultLineRepository(private val remote: LineRemoteDataSource) : LineRepository {

    private val line: Store<String, Result<LinesResponse>> =
        StoreBuilder.from(Fetcher.of { lineId: String -> remote.getLine(lineId) }).build()

    private val stops: Store<String, Result<List<LineDirectionStops>>> =
        StoreBuilder.from(Fetcher.of { lineId: String ->
            when (val answer = remote.getLineDirections(lineId)) {
                is Result.Success -> Result.success(answer.data.directions.mapNotNull { it.toLineDirectionStops() })
                is Result.Error -> answer
            }
        }).build()

    private val twitterFeed: Store<String, Result<String>> =
        StoreBuilder.from(Fetcher.of { lineId: String ->
            when (val answer = remote.getTwitterFeed(lineId)) {
                is Result.Success -> answer.data.url?.let { Result.success(it) }
                    ?: Result.error(IllegalStateException("line $lineId has no X feed"))
                is Result.Error -> answer
            }
        }).build()

    override fun getLine() = line
    override fun getLinesStops() = stops
    override fun getTwitterFeed() = twitterFeed
    override suspend fun getTodInformation(lineId: String) = remote.getTodInformation(lineId)
    override suspend fun getVehicleJourneys(lineId: String) = remote.getVehicleJourneys(lineId)
}
