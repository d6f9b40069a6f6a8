/*
 * Renders one clustering group as a card: a header with its index and a delete button, the group's
 * type and comma-joined modes, then zoom ranges laid out as RangeComponent pairs. Nothing is
 * edited here; tapping a range bound only reports which bound through onZoomEdit as a
 * RangeEditValue, and deleting hands the whole ClusteringGroupItem to onGroupDelete. When blink is
 * true, the private borderBlink modifier draws a border whose color borderBlinkEffect animates.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig.components

import androidx.compose.animation.Animatable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calberio.homearoundme.data.model.clustering.ClusteringGroupItem

/**
 * Stateless apart from the remembered modes string: all data comes from cluster, and every user
 * action goes to the caller's callbacks, so the caller must recompose with a new cluster to show
 * changes.
 */
@Composable
internal fun ClusterGroupCard(
    index: Int,
    cluster: ClusteringGroupItem,
    blink: Boolean,
    onGroupDelete: (ClusteringGroupItem) -> Unit,
    onZoomEdit: (RangeEditValue) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on cluster.modes, so the join runs again only when that list changes; modes A and B
    // display as "A, B", and an empty list gives an empty field.
    val formattedModes = remember(cluster.modes) { cluster.modes.joinToString(", ") }
    // borderBlink comes before padding, so the border wraps the whole card outside the 16dp inner
    // spacing.
    Column(
        modifier = modifier
            .borderBlink(blink)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = "Groupe $index",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6
            )
            // Passes the cluster as currently rendered; the caller decides what removing it means.
            IconButton(
                onClick = { onGroupDelete(cluster) },
                content = { Icon(Icons.Outlined.Delete, contentDescription = "Supprimer") })
        }
        Text(
            text = "Modes pour ce groupe",
            modifier = Modifier.padding(top = 8.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.subtitle1
        )
        Text(
            text = "Un groupe n'est pas éditable (passer par la suppression pour en créer un autre).",
            style = MaterialTheme.typography.caption
        )
        Row(
            modifier = Modifier.padding(top = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                modifier = Modifier.width(75.dp),
                text = "Type*",
                style = MaterialTheme.typography.caption
            )
            // A null type shows as empty text, so the bordered field keeps its place instead of
            // disappearing.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .textFieldBorder(),
                text = cluster.type ?: "",
                style = MaterialTheme.typography.caption
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                modifier = Modifier.width(75.dp),
                text = "Modes",
                style = MaterialTheme.typography.caption
            )
            Text(
                modifier = Modifier
                    .weight(1f)
                    .textFieldBorder(),
                text = formattedModes,
                style = MaterialTheme.typography.caption
            )
        }
        Text(
            text = "Niveaux de zoom en %",
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.subtitle1
        )
        Text(
            text = "Par défaut l'utilisateur arrive sur la carte à 76%",
            style = MaterialTheme.typography.caption
        )
        Text(
            text = "MARKER (MODES)",
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.subtitle2
        )
        Row(
            modifier = Modifier.padding(top = 8.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // enable is false only when both bounds are 0, so a 0..0 range counts as switched off;
            // the full range below passes no enable and gets RangeComponent's default.
            RangeComponent(
                modifier = Modifier
                    .weight(0.5f)
                    .padding(end = 8.dp),
                title = "Point réduit (couleur)",
                min = cluster.smallMin,
                max = cluster.smallMax,
                enable = cluster.smallMin != 0 || cluster.smallMax != 0,
                onMaxClick = { onZoomEdit(RangeEditValue.SMALL_MAX) },
                onMinClick = { onZoomEdit(RangeEditValue.SMALL_MIN) }
            )
            RangeComponent(
                modifier = Modifier
                    .weight(0.5f)
                    .padding(start = 8.dp),
                title = "Point plein (picto)",
                min = cluster.fullMin,
                max = cluster.fullMax,
                onMaxClick = { onZoomEdit(RangeEditValue.FULL_MAX) },
                onMinClick = { onZoomEdit(RangeEditValue.FULL_MIN) }
            )
        }

        Row(
            modifier = Modifier.padding(top = 8.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each optional range needs both bounds present; with only one of NAME or LINE PICTO
            // present, that one is the only weighted child and takes the row's whole free width.
            if (cluster.nameMin != null && cluster.nameMax != null) {
                RangeComponent(
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(end = 8.dp),
                    title = "NAME",
                    textStyle = MaterialTheme.typography.subtitle2,
                    min = cluster.nameMin,
                    max = cluster.nameMax,
                    enable = cluster.nameMin != 0 || cluster.nameMax != 0,
                    onMaxClick = { onZoomEdit(RangeEditValue.NAME_MAX) },
                    onMinClick = { onZoomEdit(RangeEditValue.NAME_MIN) },
                )
            }
            // Its padding sits on the start side, matching the left item's end padding to form a
            // gap between the two columns.
            if (cluster.linePictoMin != null && cluster.linePictoMax != null) {
                RangeComponent(
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(start = 8.dp),
                    title = "LINE PICTO",
                    textStyle = MaterialTheme.typography.subtitle2,
                    min = cluster.linePictoMin,
                    max = cluster.linePictoMax,
                    enable = cluster.linePictoMin != 0 || cluster.linePictoMax != 0,
                    onMaxClick = { onZoomEdit(RangeEditValue.LINE_PICTO_MAX) },
                    onMinClick = { onZoomEdit(RangeEditValue.LINE_PICT0_MIN) },
                )
            }
        }
    }
}

/**
 * composed gives each use of this modifier its own remembered Animatable and its own effect, so
 * separate cards do not share a color state.
 */
private fun Modifier.borderBlink(blink: Boolean): Modifier = composed {
    // The color starts transparent, so nothing shows until borderBlinkEffect moves it.
    val animatable = remember { Animatable(Color.Transparent) }

    // Read during composition because MaterialTheme is only reachable there; the effect captures
    // this value once.
    val color = MaterialTheme.colors.primary
    // The constant key starts the effect a single time when the modifier enters composition, so
    // the animation runs whatever blink is, and later theme or blink changes do not restart it.
    LaunchedEffect(key1 = true) {
        animatable.borderBlinkEffect(color)
    }

    // Only the drawing depends on blink: the border reads animatable.value on each recomposition,
    // so it follows the running animation, and when blink is false no border is added.
    if (blink) {
        then(Modifier.border(2.dp, animatable.value))
    } else
        Modifier
}
