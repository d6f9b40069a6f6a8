/*
 * Draws a 24 dp circular selection indicator. When selected, the circle fills with the theme's
 * primary colour and shows a check mark. Otherwise it is transparent with a grey outline. The
 * selected state is also exposed to accessibility through semantics.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.util.spacings

@Composable
fun RadioButtonIcon(
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    // The same isSelected condition drives the border, the fill and the check icon, so when
    // selected the outline blends into the primary fill.
    val borderColor = if (isSelected) MaterialTheme.colors.primary else MaterialTheme.instantColors.darkGreyText

    Surface(
        modifier = modifier
            .border(BorderStroke(1.dp, borderColor), CircleShape)
            .semantics(false) {
                // Semantics are set without merging descendants, and the check icon has no content
                // description. The RadioButton role plus the selected flag are what let accessibility
                // services announce the state.
                this.role = Role.RadioButton
                this.selected = isSelected
            }
            .background(if (isSelected) MaterialTheme.colors.primary else Color.Transparent, CircleShape)
            .size(24.dp),
        color = Color.Transparent
    ) {

        if (isSelected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.padding(MaterialTheme.spacings.extraSmall),
                tint = MaterialTheme.colors.onPrimary
            )
        }
    }
}
