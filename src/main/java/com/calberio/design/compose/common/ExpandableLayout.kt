/*
 * A collapsible section: a clickable header row with an optional leading icon, a title and a
 * chevron, and below it the caller's content, which slides open and shut. One remembered boolean
 * drives everything: the click label, the chevron angle and whether the content is shown. It
 * starts collapsed and lives only inside this call, so callers cannot open or close it from
 * outside.
 */
package com.calberio.design.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.spacings

@Composable
fun ExpandableLayout(
    headerText: String,
    modifier: Modifier = Modifier,
    headerModifier: Modifier = Modifier,
    @DrawableRes iconRes: Int? = null,
    content: @Composable () -> Unit,
) {
    // Plain remember keeps the flag across recompositions but resets it to collapsed whenever this
    // layout leaves composition.
    var isExpanded by remember { mutableStateOf(false) }
    // The label names the action a click will perform, so it reads "fold" while open and "unfold"
    // while closed.
    val contentDescription =
        if (isExpanded) stringResource(R.string.dropdown_fold_content_description) else
            stringResource(R.string.dropdown_unfold_content_description)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .clickable(onClickLabel = contentDescription, role = Role.Button) {
                    isExpanded = !isExpanded
                }
                .then(headerModifier),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (iconRes != null) {
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = stringResource(id = com.calberio.core.R.string.info),
                    tint = MaterialTheme.colors.primary
                )
            }
            Text(
                text = headerText,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.body2
            )
            // Going from 0 to 180 degrees over 300 ms turns the down arrow into an up arrow when
            // the section opens.
            val rotation by animateFloatAsState(
                targetValue = if (isExpanded) 180f else 0f,
                animationSpec = tween(300, easing = FastOutLinearInEasing),
                label = "dropdownRotate"
            )
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.rotate(rotation),
                tint = MaterialTheme.colors.primary
            )
        }
        // The content's height grows on open and shrinks on close, and the content leaves
        // composition once it is hidden.
        AnimatedVisibility(
            visible = isExpanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            content()
        }
    }
}

@Preview
@Composable
private fun ExpandableLayoutPreview() {
    PreviewInstantTheme {
        ExpandableLayout(
            headerText = "Preview expendable layout"
        ) {
            Text(
                text = "Preview expendable layout with hidden content",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }
}
