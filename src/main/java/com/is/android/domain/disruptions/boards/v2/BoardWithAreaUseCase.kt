/*
 * Builds the disruptions board as a list of items. It fetches the board lines with their
 * disruptions and turns the disruptions those lines reference into favorite items, current ones
 * first and then future ones. It then refreshes the disrupted areas and appends area items in the
 * same current-then-future order, so favorites always come before areas. An error result from the
 * lines fetch is returned as it is, cancellation is rethrown, and any other exception becomes an
 * error result.
 */
package com.`is`.android.domain.disruptions.boards.v2

import com.dropbox.android.external.store4.fresh
import com.calberio.core.R
import com.calberio.core.utilities.result.MonadicComprehensionContext
import com.calberio.core.utilities.result.MonadicComprehensionError
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.disruptions.DisruptionInfoId
import com.calberio.instantbase.model.line.Line
import com.calberio.log.Timber
import com.calberio.model.core.data.disruptions.DisruptedArea
import com.calberio.repository.core.data.transport.disruptions.DisruptionRepository
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.LinesWithDisruptionsResponse
import com.`is`.android.domain.disruptions.LinesDisruption
import kotlin.coroutines.cancellation.CancellationException

class BoardWithAreaUseCase(
	private val boardLinesRepository: BoardsRepository,
	private val disruptionRepository: DisruptionRepository,
	private val disruptionsItemsBuilder: DisruptionsItemsBuilder,
) {

	suspend operator fun invoke(
		dispatcher: CoroutinesDispatcherProvider,
	): Result<List<BoardDisruptionItem>> {
		val monadScope = MonadicComprehensionContext()
		// The catch expects abortOnError to throw MonadicComprehensionError on an error result and
		// returns its err. A failed cast or a null lines or disruptions list lands in the
		// Throwable branch instead.
		return try {
			val response = monadScope.abortOnError(
				boardLinesRepository.getBoardsLines(1)
			) as LinesWithDisruptionsResponse

			val favorites = toFavoriteBoardItems(response, dispatcher)
			// Store's fresh skips any cached value and fetches the areas again on every call.
			val disruptedAreas = disruptionRepository.boardAreasDisruptions.fresh(Unit)
			val disruptedArea = toBoardItems(disruptedAreas)
			Result.success(favorites + disruptedArea)
		} catch (e: MonadicComprehensionError) { e.err } catch (e: CancellationException) { throw e } catch (throwable: Throwable) { Result.error(throwable) }
	}

	private fun toBoardItems(areas: List<DisruptedArea>): List<BoardDisruptionItem> {
		val sections = mutableListOf<BoardDisruptionItem>()
		// Current areas are added before future ones, so the two groups stay apart in the final
		// list.
		sections.addAll(disruptionsItemsBuilder.buildAreasItems(areas, isCurrent = true))
		sections.addAll(disruptionsItemsBuilder.buildAreasItems(areas, isCurrent = false))
		return sections
	}

	private suspend fun toFavoriteBoardItems(
		response: LinesWithDisruptionsResponse,
		dispatcher: CoroutinesDispatcherProvider,
	): List<BoardDisruptionItem> {
		val sections = mutableListOf<BoardDisruptionItem>()
		filterDisruptions(response, true).let {
			sections.addAll(
				disruptionsItemsBuilder.buildFavoriteItems(it, dispatcher, true)
			)
		}
		filterDisruptions(response, false).let {
			sections.addAll(
				disruptionsItemsBuilder.buildFavoriteItems(it, dispatcher, false)
			)
		}
		return sections
	}

	private fun filterDisruptions(
		boardLines: LinesWithDisruptionsResponse,
		isCurrent: Boolean,
	): List<LinesDisruption> {
		val lines = boardLines.lines
		val disruptions = boardLines.disruptions


		// Collects the disruption ids that the lines reference. For example, line A referencing
		// [1, 2] and line B referencing [2] give [1, 2], so only disruptions with id 1 or 2 are
		// kept, in response order.
		return lines!!.mapNotNull { line ->
			try {
				if (isCurrent) {
					line.disruptions?.currents
						?: emptyList<DisruptionInfoId>()
				} else {
					line.disruptions?.futures
						?: emptyList<DisruptionInfoId>()
				}.mapNotNull { infoId ->
					try {
						// If reading the id throws, it is logged with Timber.parser and that
						// reference is dropped. A whole line whose read fails is skipped the same
						// way.
						infoId.id
					} catch (throwable: Exception) {
						val e = Exception(throwable)
						Timber.parser(
							DisruptionInfoId::class.simpleName ?: "Unknown",
							infoId,
							e)
						null
					}
				}
			} catch (throwable: Exception) {
				val e = Exception(throwable)
				Timber.parser(Line::class.simpleName ?: "Unknown", line, e)
				null
			}
		}.flatten().distinct().let { linesIds ->
			disruptions!!.filter { disruption -> linesIds.any { it == disruption.id } }
		}

	}

	/**
	 * Puts a section header first, then generic mode items for the disrupted lines.
	 */
	private fun toDisruptedLinesItem(
		response: LinesWithDisruptionsResponse,
		isCurrent: Boolean
	): List<BoardDisruptionItem> {
		val sections = mutableListOf<BoardDisruptionItem>()
		val filteredItems = filterDisruptions(response, isCurrent)
		// Keeps a line only when its id appears among the lines of some filtered disruption.
		val filteredLines = response.lines.filter { line ->
			filteredItems.flatMap { it.lines }.any { it.id == line.id }
		}
		sections.add(
			BoardDisruptionItem.Section(R.string.disruptions_board_lines_disrupted, isCurrent)
		)
		sections.addAll(
			disruptionsItemsBuilder.buildGenericModeItems(filteredLines, filteredItems, isCurrent)
		)

		return sections
	}
}
