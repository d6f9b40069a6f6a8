/*
 * Shows a labelled editor for the small shape corner size of a shared Theme, followed by a spacer.
 * Edits come back through onValueChange, which stores a copy of the Theme with only
 * smallShapeCornerSize replaced, so readers of the state recompose with the new size.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.calberio.design.compose.model.Theme

internal class SmallShapeCornerSizeSection(
    private val themeState: MutableState<Theme>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "small_shape_corner_size",
            modifier = Modifier.padding(horizontal = ThemePickerPadding),
            style = MaterialTheme.typography.body2
        )
        // The size is re-read from state on every composition. startSize is 16 here, against 32
        // and 48 in the medium and large sections.
        ThemeShapeCornerSizeItem(
            shapeCornerSize = themeState.value.smallShapeCornerSize,
            startSize = 16,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = ThemePickerPadding),
            onValueChange = { themeState.value = themeState.value.copy(smallShapeCornerSize = it) }
        )
        Spacer(Modifier.height(ThemePickerPadding))
    }

}
