/*
 * Builds the ordered list of rows for a disruption board from lines, favourite lines and line
 * disruptions. The order in which items are appended to the mutable list is the order the adapter
 * shows them. getAdapterItems lays out a fixed sequence: an optional outdated-data banner, the
 * favourites, then train/RER, metro and tram sections, and finally a bus header with a search
 * entry. getDisruptionsLines instead gives the favourites followed by one titled block holding
 * either all lines or only the disrupted ones. Both fill their line blocks through
 * addGenericModesLinesItems, which pairs each line with its highest-priority board disruption.
 */
package com.`is`.android.views.disruptions.states.factory

import android.content.Context
import android.graphics.drawable.LayerDrawable

import com.calberio.core.R as CoreR
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.design.R
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.disruptions.priority
import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.tools.Tools
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesBusSearchAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLineDisruption
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesErrorAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesFlowAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesOutdatedDataAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSectionAdapterItem

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class DisruptionsBoardStatesAdapterItemFactory {
    fun getAdapterItems(
        boardLinesDisruptions: List<LinesDisruption>,
        favLines: List<IFavoriteLine<*>>?,
        favLinesDisruptions: List<LinesDisruption>?,
        disruptionFilterCurrent: Boolean,
        allLines: List<Line>,
        context: Context,
        upToDate: Boolean = true,
    ): List<DisruptionsStatesAdapterInterface> {
        val adapterItems = mutableListOf<DisruptionsStatesAdapterInterface>()

        // The banner appears only when upToDate is false, and the default is true, so callers that
        // leave it out never get it.
        if (!upToDate) {
            adapterItems.add(DisruptionsStatesOutdatedDataAdapterItem)
        }

        // A null favLines and an empty one are treated the same: neither the favourites header nor
        // any favourite rows are added.
        if (!favLines.isNullOrEmpty()) {
            adapterItems.add(
                DisruptionsStatesSectionAdapterItem(
                    icon = LayerDrawable(arrayOf(context.getCompatDrawable(R.drawable.ic_traffic_fav))),
                    title = context.getString(CoreR.string.favorite_lines)
                )
            )

            // Each favourite gets its own row holding only the disruptions whose lines contain its
            // id. A null favLinesDisruptions becomes an empty list here, not null, and favorite is
            // always passed as false.
            favLines.forEach { line ->
                val favLinesDisruptionsFiltered = favLinesDisruptions?.filter { it.containsLineId(line.id) } ?: emptyList()
                adapterItems.add(
                    DisruptionsStatesFavLineDisruptionsAdapterItem(
                        lineDisruptions = favLinesDisruptionsFiltered,
                        currentPeriod = disruptionFilterCurrent,
                        favorite = false,
                        line = FavoritesFactory.favoriteLineToLine(line)
                    )
                )
            }
        }

        // The section header is added even when no line matches. In that case
        // addGenericModesLinesItems puts an error message row under it instead of a line flow.
        adapterItems.add(
            DisruptionsStatesSectionAdapterItem(
                icon = Modes.TRAIN_RAPIDTRANSIT.getDrawableCircle(context),
                title = context.getString(CoreR.string.disruptions_states_modes_train_rer)
            )
        )
        // sectionTitle is null so no second, untitled header follows the iconed one just added.
        addGenericModesLinesItems(
            context,
            allLines,
            boardLinesDisruptions,
            disruptionFilterCurrent,
            adapterItems,
            sectionTitle = null,
            modesWanted = listOf(Modes.TRAIN, Modes.RAPIDTRANSIT, Modes.LOCALTRAIN),
        )

        adapterItems.add(
            DisruptionsStatesSectionAdapterItem(
                icon = Modes.METRO.getDrawableCircle(context),
                title = context.getString(CoreR.string.disruptions_states_modes_metro)
            )
        )
        // The metro section also gathers funicular and rail shuttle lines.
        addGenericModesLinesItems(
            context,
            allLines,
            boardLinesDisruptions,
            disruptionFilterCurrent,
            adapterItems,
            sectionTitle = null,
            modesWanted = listOf(Modes.METRO, Modes.FUNICULAR, Modes.RAILSHUTTLE),
        )

        adapterItems.add(
            DisruptionsStatesSectionAdapterItem(
                icon = Modes.TRAMWAY.getDrawableCircle(context),
                title = context.getString(CoreR.string.disruptions_states_modes_tram)
            )
        )
        addGenericModesLinesItems(
            context,
            allLines,
            boardLinesDisruptions,
            disruptionFilterCurrent,
            adapterItems,
            sectionTitle = null,
            modesWanted = listOf(Modes.TRAMWAY)
        )

        adapterItems.add(
            DisruptionsStatesSectionAdapterItem(
                icon = Modes.BUS.getDrawableCircle(context),
                title = context.getString(CoreR.string.disruptions_states_modes_bus)
            )
        )
        // The bus section gets only the search entry, with no line flow, so bus lines are never
        // listed here.
        adapterItems.add(DisruptionsStatesBusSearchAdapterItem)

        return adapterItems
    }

    fun getDisruptionsLines(
        lines: List<Line>,
        boardLinesDisruptions: List<LinesDisruption>,
        favLines: List<IFavoriteLine<*>>?,
        favLinesDisruptions: List<LinesDisruption>?,
        disruptionFilterCurrent: Boolean,
        disruptionOnly: Boolean,
        context: Context,
    ): List<DisruptionsStatesAdapterInterface> {
        // With disruptionOnly set, a line is kept when its id appears among the lines of any board
        // disruption. For example, disruptions covering ids A and B with lines A and C keep only
        // A. Otherwise every line is kept, in input order.
        val linesFiltered = when {
            disruptionOnly -> {
                val linesDisruptionsIds = boardLinesDisruptions.flatMap { it.lines }
                lines.filter { line -> linesDisruptionsIds.any { it.id == line.id } }
            }
            else -> {
                lines
            }
        }

        val adapterItems = mutableListOf<DisruptionsStatesAdapterInterface>()

        if (!favLines.isNullOrEmpty()) {
            adapterItems.add(
                DisruptionsStatesSectionAdapterItem(
                    icon = LayerDrawable(arrayOf(context.getCompatDrawable(R.drawable.ic_traffic_fav))),
                    title = context.getString(CoreR.string.favorite_lines)
                )
            )

            favLines.forEach { line ->
                val favLinesDisruptionsFiltered = favLinesDisruptions?.filter { it.containsLineId(line.id) } ?: emptyList()
                adapterItems.add(
                    DisruptionsStatesFavLineDisruptionsAdapterItem(
                        lineDisruptions = favLinesDisruptionsFiltered,
                        currentPeriod = disruptionFilterCurrent,
                        favorite = false,
                        line = FavoritesFactory.favoriteLineToLine(line)
                    )
                )
            }
        }

        // The block title follows the same disruptionOnly flag that filtered the lines above.
        val title = when {
            disruptionOnly -> {
                context.getString(CoreR.string.disruptions_board_lines_disrupted)
            }
            else -> {
                context.getString(CoreR.string.disruptions_board_lines_all)
            }
        }
        // No mode list is passed, so the lines are handed to Tools.getLinesWithModes without
        // modesWanted.
        addGenericModesLinesItems(
            context,
            linesFiltered,
            boardLinesDisruptions,
            disruptionFilterCurrent,
            adapterItems,
            sectionTitle = title,
        )

        return adapterItems
    }

    /**
     * Filters allLines by mode through Tools.getLinesWithModes and appends to result. It adds
     * either one error row, when nothing matches, or an optional untitled header followed by one
     * flow item carrying every matching line with its disruption.
     */
    private fun addGenericModesLinesItems(
        context: Context,
        allLines: List<Line>,
        boardLinesDisruptions: List<LinesDisruption>,
        current: Boolean,
        result: MutableList<DisruptionsStatesAdapterInterface>,
        sectionTitle: String?,
        modesWanted: List<Modes>? = null,
    ) {
        val linesWithModes = Tools.getLinesWithModes(allLines, modesWanted)
        if (linesWithModes.isEmpty()) {
            // The empty message depends on the period: current true picks the "no present
            // disruption" text, false the "no future disruption" one.
            val message = when {
                current -> {
                    context.getString(CoreR.string.no_disruption_present)
                }
                else -> {
                    context.getString(CoreR.string.no_disruption_future)
                }
            }
            result.add(DisruptionsStatesLinesErrorAdapterItem(message))
        } else {
            if (sectionTitle != null) {
                result.add(DisruptionsStatesSectionAdapterItem(icon = null, title = sectionTitle))
            }
            val disruptionsStatesLines = getDisruptionsStatesLineDisruptions(linesWithModes, boardLinesDisruptions)

            result.add(DisruptionsStatesLinesFlowAdapterItem(disruptionsStatesLines, current))
        }
    }

    /**
     * Collects the disruptions whose main line, or any of whose listed lines, has the given mode's
     * mode value.
     */
    private fun getDisruptionsForMode(
        linesDisruptions: List<LinesDisruption>,
        mode: Modes
    ): List<LinesDisruption> {
        val disruptionsForMode = mutableListOf<LinesDisruption>()

        linesDisruptions.forEach { linesDisruption ->
            if (linesDisruption.mainLine?.mode == mode.mode) {
                disruptionsForMode.add(linesDisruption)
            } else {
                linesDisruption.lines?.forEach { line ->
                    if (line.mode == mode.mode) {
                        disruptionsForMode.add(linesDisruption)
                        // This return only ends the current inner lambda call, so another matching
                        // line of the same disruption adds it again. The distinctBy on id below
                        // collapses such repeats, keeping the first.
                        return@forEach
                    }
                }
            }
        }

        return disruptionsForMode.distinctBy { it.id }
    }

    private fun getDisruptionsStatesLineDisruptions(
        modeLines: List<Line>,
        boardLinesDisruptions: List<LinesDisruption>
    ): List<DisruptionsStatesLineDisruption> {
        val lineDisruptions = mutableListOf<DisruptionsStatesLineDisruption>()

        // One entry per line, in modeLines order. The disruption is null for lines that no board
        // disruption touches.
        modeLines.forEach { line ->
            val disruption = getHighestDisruptionForLine(line, boardLinesDisruptions)
            lineDisruptions.add(DisruptionsStatesLineDisruption(line = line, disruption = disruption))
        }

        return lineDisruptions
    }

    /**
     * Scans every board disruption that contains the line's id and keeps the one with the highest
     * priority. It returns null when none contains it.
     */
    private fun getHighestDisruptionForLine(
        line: Line,
        boardLinesDisruptions: List<LinesDisruption>
    ): Disruption? {
        var highestDisruption: Disruption? = null
        boardLinesDisruptions.forEach { boardDisruption ->
            if (boardDisruption.containsLineId(line.id) && (highestDisruption == null || highestDisruption!!.priority < boardDisruption.priority)) {
                highestDisruption = boardDisruption
            }
        }
        return highestDisruption
    }
}
