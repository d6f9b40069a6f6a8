/*
 * A disruption together with the lines it affects: the ids the answer gives and, when known, the
 * lines themselves, the first one being the main line. A plain Disruption (general news, home
 * cards) is wrapped with no lines to be shown by the same views.
 */
package com.`is`.android.domain.disruptions

import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.line.Line
import com.google.gson.annotations.SerializedName

class LinesDisruption(
    id: String = "",
    operatorid: String? = null,
    title: String? = null,
    message: String? = null,
    category: String = "",
    criticity: String = "",
    issued: String? = null,
    updateDate: String? = null,
    startValidity: String? = null,
    endValidity: String? = null,
    isCurrent: Boolean = false,
    url: String? = null,
    @SerializedName("lineIds") var lineIds: List<String> = emptyList(),
    @SerializedName("lines") var lines: List<Line> = emptyList()
) : Disruption(id, operatorid, title, message, category, criticity, issued, updateDate, startValidity, endValidity, isCurrent, url) {

    /** Wraps a disruption that carries no lines. */
    constructor(disruption: Disruption) : this(
        disruption.id, disruption.operatorid, disruption.title, disruption.message, disruption.category,
        disruption.criticity, disruption.issued, disruption.updateDate, disruption.startValidity,
        disruption.endValidity, disruption.isCurrent, disruption.url,
        (disruption as? LinesDisruption)?.lineIds.orEmpty(), (disruption as? LinesDisruption)?.lines.orEmpty()
    )

    /** The first line affected, if the lines are known. */
    val mainLine: Line?
        get() = lines.firstOrNull()

    /** Whether the disruption affects the line, by the ids of the answer or by its lines. */
    fun containsLineId(lineId: String?): Boolean =
        lineId != null && (lineId in lineIds || lines.any { it.id == lineId })
}
