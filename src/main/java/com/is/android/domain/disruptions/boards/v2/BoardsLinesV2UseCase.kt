/*
 * Fetches the network's lines and disruptions from the repository and turns them into one flat
 * list of board items for the lines page. A repository error is passed straight back to the
 * caller. Otherwise the same pipeline runs twice, once for current disruptions and once for future
 * ones, and the current block always comes first. Each pass collects the disruption ids that the
 * lines reference, keeps the matching disruptions and can narrow the lines to disrupted ones. The
 * builder then produces the items.
 */
package com.`is`.android.domain.disruptions.boards.v2

import com.calberio.core.R
import com.calberio.core.utilities.result.Result
import com.calberio.instantbase.model.disruptions.DisruptionInfoId
import com.calberio.instantbase.model.line.Line
import com.calberio.log.Timber
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.disruptions.boards.BoardDisruptionItem
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.LinesWithDisruptionsResponse
import com.`is`.android.domain.disruptions.LinesDisruption

/**
 * Use case pour récupérer les informations de perturbations pour la page "lignes" d'un réseau.
 */
class BoardsLinesV2UseCase(
    private val repository: BoardsRepository,
    private val disruptionsItemsBuilder: DisruptionsItemsBuilder
) {
    /**
     * Construit une liste d'[BoardDisruptionItem] et la filtre en fonction du paramètre [disruptionsOnly].
     *
     * @param dispatcher des coroutines.
     * @param disruptionsOnly si la liste doit n'afficher que les perturbations (1).
     *
     * @return une liste d'[BoardDisruptionItem] avec d'abord les éléments des perturbations en cours,
     * puis ceux des perturbations à venir.
     */
    suspend operator fun invoke(
        dispatcher: CoroutinesDispatcherProvider,
        disruptionsOnly: Int
    ): Result<List<BoardDisruptionItem>> {
        // The raw Int goes to the repository unchanged. Later only the value 1 counts as
        // "disruptions only", so 0 and 2 both show all lines.
        val response = repository.getBoardsLines(disruptionsOnly)
        if(response is Result.Error) return response

        // An Error has already returned above, so this line reads the result as Success.
        val linesWithDisruptionsResponse = (response as Result.Success).data
        return Result.Success(
            data = getBoardsLinesDisruptions(
                dispatcher = dispatcher,
                response = linesWithDisruptionsResponse,
                disruptionsOnly = disruptionsOnly == 1
            )
        )
    }

    private suspend fun getBoardsLinesDisruptions(
        dispatcher: CoroutinesDispatcherProvider,
        response: LinesWithDisruptionsResponse,
        disruptionsOnly: Boolean
    ) : List<BoardDisruptionItem> {
        // Both passes read the same response. The current pass is added first, so its items always
        // come before the future ones.
        return mutableListOf<BoardDisruptionItem>().apply {
            addAll(
                elements = buildItems(
                    lines = response.lines,
                    disruptions = response.disruptions,
                    dispatcher = dispatcher,
                    isCurrent = true,
                    disruptionOnly = disruptionsOnly
                )
            )

            addAll(
                elements = buildItems(
                    lines = response.lines,
                    disruptions = response.disruptions,
                    dispatcher = dispatcher,
                    isCurrent = false,
                    disruptionOnly = disruptionsOnly
                )
            )
        }
    }

    private suspend fun buildItems(
        lines: List<Line>,
        disruptions: List<LinesDisruption>,
        dispatcher: CoroutinesDispatcherProvider,
        isCurrent: Boolean,
        disruptionOnly: Boolean
    ): List<BoardDisruptionItem> {
        val results = mutableListOf<BoardDisruptionItem>()

        // On récupère les ids des perturbations pour savoir quelles perturbations faire afficher dans les cards.
        val disruptionsIdsList: List<String> = lines.mapNotNull { line ->
            try {
                // A line whose disruptions are null gives an empty list here and adds no ids.
                val disruptionsIdsList: List<DisruptionInfoId> =
                    if (isCurrent) line.disruptions?.currents.orEmpty()
                    else line.disruptions?.futures.orEmpty()
                disruptionsIdsList.mapNotNull {
                    try {
                        // Reading an id is guarded. If it fails, the entry is logged through
                        // Timber.parser and dropped, so the rest of the list is still built.
                        it.id
                    } catch (exception: Exception) {
                        // App shouldn't crash anyway
                        Timber.parser(DisruptionInfoId::class.simpleName ?: "Unknown", it, Exception(exception))
                        null
                    }
                }
            } catch (exception: Exception) {
                // App shouldn't crash anyway
                Timber.parser(Line::class.simpleName ?: "Unknown", line, Exception(exception))
                // A line that fails here only adds no ids. It is still present in `lines` and can
                // still appear in linesList below.
                null
            }
        }.flatten().distinct()

        // On récupère les perturbations précédement trouvé avec leurs ids.
        val linesDisruptions: List<LinesDisruption> = disruptions.filter { it.id in disruptionsIdsList }

        // On ne garde que les lignes qui ont une perturbations si disruptionOnly = true.
        val linesList: List<Line> = lines.filter { line -> !disruptionOnly || linesDisruptions.flatMap { it.lines }.any { it.id == line.id } }

        // linesDisruptions keeps only disruptions referenced in the chosen period. For example, if
        // disruption X lists line A only under futures, then with disruptionOnly true line A
        // appears in the future block but not in the current one.
        results += disruptionsItemsBuilder.buildFavoriteItems(
            linesDisruptions,
            dispatcher,
            isCurrent
        )
        // The section header sits between the favourite items and the per-mode items. Its text
        // depends only on disruptionOnly.
        results += BoardDisruptionItem.Section(
            textRes = if (disruptionOnly) R.string.disruptions_board_lines_disrupted else R.string.disruptions_board_lines_all,
            isCurrent = isCurrent
        )
        // The filtered lines are passed together with the period's disruptions, so each line is
        // matched only against disruptions from the same period.
        results += disruptionsItemsBuilder.buildGenericModeItems(
            lines = linesList,
            disruptions = linesDisruptions,
            isCurrent = isCurrent
        )

        // Each block's order is favourites, then the section, then the per-mode items.
        return results
    }
}
