/*
 * One entry of the Compose disruption board, in the current or the future list: a section title,
 * a line tile (with the most severe disruption of the line, if any), a bus row, a favourite line
 * with its disruptions, a sub-network or area card, or the "no disruption" / "no favourite"
 * notices. isCurrent tells which list the entry belongs to; uuid keys it in the lazy grid. Entries
 * that stand for a disruption carry its id and whether the user has already seen it; the others
 * have no id and count as seen.
 */
package com.`is`.android.data.disruptions.boards

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import com.calberio.instantbase.model.disruptions.Disruption
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLineDisruption
import java.util.UUID
import com.calberio.instantbase.model.line.Line as TransportLine

sealed class BoardDisruptionItem {

    /** Unique per entry, so that the grid can key its cells. */
    val uuid: String = UUID.randomUUID().toString()

    abstract val isCurrent: Boolean

    /** The id of the disruption the entry stands for, null for titles and notices. */
    open val id: String? get() = null

    /** Entries with no disruption have nothing left to see. */
    open val seen: Boolean get() = id == null

    @JvmName("belongsToCurrent")
    fun isCurrent(): Boolean = isCurrent

    data class Section(
        @StringRes val textRes: Int,
        override val isCurrent: Boolean,
        val drawable: Drawable? = null,
        val additionalText: String? = null,
    ) : BoardDisruptionItem() {
        @get:StringRes
        val nameRes: Int get() = textRes
    }

    data class NoDisruption(override val isCurrent: Boolean) : BoardDisruptionItem()

    data class NoFavorite(override val isCurrent: Boolean) : BoardDisruptionItem()

    /** A favourite line with its disruptions of the period. */
    data class FavoriteLine(
        val line: TransportLine,
        override val isCurrent: Boolean,
        val disruptions: List<LinesDisruption>,
    ) : BoardDisruptionItem()

    /** A line tile: the line and its most severe disruption of the period, if any. */
    data class Line(
        val disruption: DisruptionsStatesLineDisruption,
        override val isCurrent: Boolean,
        override val seen: Boolean = disruption.disruption == null,
    ) : BoardDisruptionItem() {
        override val id: String? get() = disruption.disruption?.id
    }

    /** Several line tiles shown as one block. */
    data class Lines(
        val lines: List<DisruptionsStatesLineDisruption>,
        override val isCurrent: Boolean,
    ) : BoardDisruptionItem()

    /** A bus row: its disruption, or a placeholder text when it has none. */
    data class Bus(
        val disruption: Disruption?,
        override val isCurrent: Boolean,
        @StringRes val placeholderRes: Int? = null,
        override val seen: Boolean = disruption == null,
    ) : BoardDisruptionItem() {
        override val id: String? get() = disruption?.id
    }

    data class SubnetworkDisruptions(
        val subnetworkId: String,
        val name: String,
        val category: String?,
        val criticity: String?,
        override val isCurrent: Boolean,
    ) : BoardDisruptionItem()

    data class AreaDisruptions(
        val areaId: String,
        val name: String,
        val category: String?,
        val criticity: String?,
        override val isCurrent: Boolean,
    ) : BoardDisruptionItem()
}
