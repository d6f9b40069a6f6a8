/*
 * Shows a labelled editor for the large shape corner size of a shared Theme, then closes with
 * spacing and a divider. Edits come back through onValueChange, which stores a copy of the Theme
 * with only largeShapeCornerSize replaced, so readers of the state recompose with the new size.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.calberio.design.compose.model.Theme

internal class LargeShapeCornerSizeSection(
    private val themeState: MutableState<Theme>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "large_shape_corner_size",
            modifier = Modifier.padding(horizontal = ThemePickerPadding),
            style = MaterialTheme.typography.body2
        )
        // The size is re-read from state on every composition. startSize is 48 here, the largest
        // of the three size sections (16, 32, 48).
        ThemeShapeCornerSizeItem(
            shapeCornerSize = themeState.value.largeShapeCornerSize,
            startSize = 48,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = ThemePickerPadding),
            onValueChange = { themeState.value = themeState.value.copy(largeShapeCornerSize = it) }
        )
        Spacer(Modifier.height(ThemePickerPadding))
        // The divider sits between two ThemePickerPadding spacers, so it has equal space above and
        // below.
        Divider()
        Spacer(Modifier.height(ThemePickerPadding))
    }

}
