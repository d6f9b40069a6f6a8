/*
 * Turns a line's disruptions into the rows of its disruption list: simple gives one row per
 * disruption; grouped gives, for each group, its heading (when the group has an id) followed by its
 * disruptions. Each disruption is wrapped as the LinesDisruption the row's view shows, keeping the
 * lines it names.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2.domain

import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.transport.Disruption
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.views.disruptions.linedisruptionsv2.ResolvedDisruptionGroup
import com.`is`.android.views.disruptions.linedisruptionsv2.adapterdelegates.LineDisruptionItem

class MapDisruptionsToListItem {

    fun simple(disruptions: List<Disruption>): List<LineDisruptionItem> =
        disruptions.map { LineDisruptionItem.Disruption(it.toLinesDisruption()) }

    fun grouped(groups: List<ResolvedDisruptionGroup>): List<LineDisruptionItem> =
        groups.filter { it.disruptions.isNotEmpty() }.flatMap { group ->
            listOfNotNull(group.id.takeIf { it.isNotBlank() }?.let { LineDisruptionItem.Header(it) }) + simple(group.disruptions)
        }

    private fun Disruption.toLinesDisruption() = LinesDisruption(
        id = id,
        operatorid = operatorid,
        title = title,
        message = message.joinToString("\n"),
        category = category.orEmpty(),
        criticity = criticity.orEmpty(),
        issued = issued,
        updateDate = updateDate,
        startValidity = startValidity,
        endValidity = endValidity,
        url = url,
        lineIds = lines.map { it.id },
        lines = lines.map { line ->
            Line().apply {
                id = line.id
                operatorid = line.operatorId
                sname = line.sName
                lname = line.lName
                mode = line.mode.name
                coloururl = line.color
                textcoloururl = line.textColor
            }
        },
    )
}
