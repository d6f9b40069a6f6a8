/*
 * Pages the user's journey history from the route web service, from a timestamp: page numbers
 * start at 0, a page shorter than asked is the last one, and a failed call ends the load with the
 * call's exception.
 */
package com.calberio.repository.journey.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.calberio.core.utilities.result.Result
import com.calberio.webservice.route.data.JourneysResponse

class JourneyHistoryPagingSource(
    private val remote: JourneyRemoteDataSource,
    private val from: Long,
) : PagingSource<Int, JourneysResponse.Group.ResultJourney>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, JourneysResponse.Group.ResultJourney> {
        val page = params.key ?: 0
        return when (val result = remote.getJourneyHistory(from, page, params.loadSize)) {
            is Result.Success -> LoadResult.Page(
                data = result.data,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (result.data.size < params.loadSize) null else page + 1,
            )
            is Result.Error -> LoadResult.Error(result.exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, JourneysResponse.Group.ResultJourney>): Int? =
        state.anchorPosition?.let { state.closestPageToPosition(it)?.prevKey?.plus(1) }
}
