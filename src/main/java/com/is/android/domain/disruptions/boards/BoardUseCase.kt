/*
 * Builds the disruptions board. It fetches a fresh light board of current and future disruptions
 * and maps each entry against the full line list. It then waits for the user's favorite lines,
 * records them as a user property and requests disruptions for those lines. The board entries and
 * the favorite disruptions go to the adapter item factory twice, once for the current list and
 * once for the future list. Failures in the line lookup, the favorites or per-line parsing reduce
 * to empty or null data rather than failing the whole call.
 */
package com.`is`.android.domain.disruptions.boards

import android.content.Context
import com.dropbox.android.external.store4.fresh
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.log.Timber
import com.calberio.model.core.data.disruptions.DisruptionBoardLight
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.sdk.data.commons.Status
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.UserPropertyAction
import com.calberio.sdktagmanager.events.CommonUserProperties
import com.`is`.android.data.disruptions.boards.BoardsDisruptions
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.disruptions.LineTimeSortedLinesDisruptions
import com.`is`.android.domain.disruptions.toLinesDisruption
import com.`is`.android.domain.usecases.lines.GetAllLinesUseCase
import com.`is`.android.favorites.domain.favorites.FavoritesManagerImpl
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.sharedextensions.getNextValue
import com.`is`.android.views.disruptions.states.factory.DisruptionsBoardStatesAdapterItemFactory
import kotlinx.coroutines.withContext

class BoardUseCase(
    private val disruptionRepository: DisruptionRepository,
    private val repository: BoardsRepository,
    private val adapterItemFactory: DisruptionsBoardStatesAdapterItemFactory,
    private val favoritesManager: FavoritesManagerImpl,
    private val tagManager: SDKTagManager,
    private val getAllLinesUseCase: GetAllLinesUseCase

) {
    /**
     * The built board is always wrapped in Result.Success. An exception thrown while fetching or
     * mapping propagates to the caller and never becomes Result.Error.
     */
    suspend operator fun invoke(
        coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
        context: Context
    ): Result<BoardsDisruptions> {
        // Store4's fresh asks the store's fetcher for new data instead of returning a cached
        // value.
        val disruptionBoardLight: DisruptionBoardLight = disruptionRepository.boardLightDisruptions.fresh(Unit)

        return Result.Success(toBoardsDisruptions(disruptionBoardLight, coroutinesDispatcherProvider, context))
    }

    private suspend fun toBoardsDisruptions(
        disruptionBoardLight: DisruptionBoardLight,
        coroutinesDispatcherProvider: CoroutinesDispatcherProvider,
        context: Context
    ): BoardsDisruptions {
            // A failed line lookup gives an empty list, so disruptions are still mapped and shown,
            // only without matching line data.
            val result = getAllLinesUseCase.invoke()

            val allLines = when (result) {
                is Result.Success -> result.data
                is Result.Error -> emptyList()
            }

        val currentBoardsDisruptionsResponse = disruptionBoardLight.current.map {
            it.toLinesDisruption(allLines)
        }
        val futureBoardsDisruptionsResponse = disruptionBoardLight.futures.map {
            it.toLinesDisruption(allLines)
        }

        // Waits on the main thread for the first non-loading favorite lines value
        val favoriteLines = withContext(coroutinesDispatcherProvider.main) {
            // The predicate skips null and LOADING emissions, so this suspends until a settled
            // value arrives. The !! throws if getNextValue returns null.
            favoritesManager.getFavoriteLines()
                .getNextValue { resource ->
                    resource != null && resource.status != Status.LOADING
                }!!
                .let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> resource.data

                        else -> {
                            // Any settled status other than SUCCESS is logged as a warning and
                            // treated as having no favorites.
                            Timber.w(IllegalStateException())
                            null
                        }
                    }
                }
        }

        // Tagging runs whenever favorites loaded, even when the list is empty. In that case the
        // property is replaced with an empty list.
        favoriteLines?.let { favoriteLines ->
            tagLineSubscriptions(favoriteLines.toList())
        }

        // Null or empty favorites skip the request, which leaves both favorite disruption lists
        // null.
        val favoriteLinesDisruptions = if (favoriteLines.isNullOrEmpty()) {
            null
        } else {
            repository.getFavoritesDisruptions(
                favoriteLines.joinToString(separator = "|") {
                    it.id.orEmpty()
                }
            ).getOrNull()
        }

        // Each line's disruptions are parsed separately. A line that throws is logged with
        // Timber.parser and dropped, so one bad line does not discard the others. The survivors
        // are flattened into one list.
        val currentFavoritesDisruptions = favoriteLinesDisruptions?.lines?.mapNotNull {
            try {
                it.currentDisruptions
            } catch (e: Exception) {
                Timber.parser(
                    LineTimeSortedLinesDisruptions::class.simpleName ?: "Unknown",
                    it,
                    Exception(e)
                )
                null
            }
        }
            ?.flatten()
        // Same as the current pass, but reads getFutureDisruptions.
        val futureFavoritesDisruptions = favoriteLinesDisruptions?.lines?.mapNotNull {
            try {
                it.futureDisruptions
            } catch (e: Exception) {
                Timber.parser(
                    LineTimeSortedLinesDisruptions::class.simpleName ?: "Unknown",
                    it,
                    Exception(e)
                )
                null
            }
        }
            ?.flatten()

        // Both lists share the favorites, allLines and upToDate. The boolean argument is true for
        // the current list and false for the future list.
        return BoardsDisruptions(
            currentWarningDisruptions = adapterItemFactory.getAdapterItems(
                currentBoardsDisruptionsResponse,
                favoriteLines,
                currentFavoritesDisruptions,
                true,
                allLines,
                context,
                disruptionBoardLight.upToDate
            ),
            futureWarningDisruptions = adapterItemFactory.getAdapterItems(
                futureBoardsDisruptionsResponse,
                favoriteLines,
                futureFavoritesDisruptions,
                false,
                allLines,
                context,
                disruptionBoardLight.upToDate

            )
        )
    }

    /**
     * Replaces, rather than merges, the line-subscriptions property with one label per favorite
     * line.
     */
    private fun tagLineSubscriptions(lines: List<IFavoriteLine<*>>) {
        tagManager.updateUserProperties(
            value =
            mapOf(
                CommonUserProperties.LINE_SUBSCRPTIONS.value to lines.map {
                    // Missing names are dropped before joining. For example, sName "12" with lName
                    // "Centre" gives "12 - Centre", while sName "12" with no lName gives "12".
                    listOfNotNull(it.sName, it.lName).joinToString(" - ")
                }
            ),
            action = UserPropertyAction.REPLACE,
        ) {
            mixpanel()
            batch()
        }
    }
}
