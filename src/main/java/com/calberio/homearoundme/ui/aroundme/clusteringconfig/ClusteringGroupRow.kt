/*
 * One clustering group in the configuration list: its type (with its readable name), its modes,
 * what its markers do when close together, the additional information they show, a delete button
 * when it may be deleted, and, for vehicle groups, one button per zoom bound to edit it. Also the
 * group kinds the list tells apart, the dashed divider under each group and the list's colours.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.type.getNameRes
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.components.RangeEditValue
import com.calberio.model.core.data.layouts.ProximityFilters

/** Group kinds, by the place type they apply to. */
const val VEHICLE = "FREEFLOATINGVEHICLE"
const val PLACE = "POINTOFINTEREST"
const val STOP = "STOPPOINT"
const val CONTRIBUTION = "DISRUPTIONPLACE"

/** Width of the focused group's border, in dp. */
const val anim_border_width_min = 2

val themeGreen = Color(0xFF2E7D32)

/** Text colour of the list's secondary elements on the surface. */
val Colors.onSurfaceTextPrimary: Color
    get() = onSurface

object Helper {
    object ClusteringParser {
        /** The readable name of a group's place type; "unknown type" when it is none. */
        @StringRes
        fun getDescription(type: String?): Int = type
            ?.let { runCatching { ProximityFilters.Type.from(it, emptyMap(), emptyMap(), emptyMap()).getNameRes() }.getOrNull() }
            ?: R.string.clustering_config_unknown_type
    }
}

@Composable
fun Group(
    modifier: Modifier,
    name: String?,
    modes: List<String>,
    addInfo: String,
    type: String,
    hasLeadingMinus: Boolean,
    deleteCallback: (() -> Unit)?,
    deleteModeCallback: ((RangeEditValue) -> Unit)?,
    availability: List<String>,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                modifier = Modifier.weight(1f),
                text = (if (hasLeadingMinus) "- " else "") + (name ?: ""),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle1
            )
            deleteCallback?.let { onDelete ->
                IconButton(onClick = onDelete) {
                    Icon(Icons.Outlined.Delete, contentDescription = "Supprimer")
                }
            }
        }
        Text(text = type, style = MaterialTheme.typography.body2)
        if (modes.isNotEmpty()) {
            Text(text = modes.joinToString(", "), style = MaterialTheme.typography.caption)
        }
        Text(text = addInfo, style = MaterialTheme.typography.caption)
        if (availability.isNotEmpty()) {
            Text(text = availability.joinToString(", "), style = MaterialTheme.typography.caption)
        }
        deleteModeCallback?.let { onEdit ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The small and full bounds always; the name and line picto ones when shown.
                RangeEditValue.values().filter { it.info == null || it.info.name in availability }.forEach { value ->
                    TextButton(onClick = { onEdit(value) }) {
                        Text(text = value.name, style = MaterialTheme.typography.caption)
                    }
                }
            }
        }
    }
}

@Composable
fun TextDashedDivider(height: Dp, thickness: Dp, color: Color) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
    ) {
        val y = size.height / 2
        drawLine(
            color = color,
            start = Offset(0f, y),
            end = Offset(size.width, y),
            strokeWidth = thickness.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
        )
    }
}
