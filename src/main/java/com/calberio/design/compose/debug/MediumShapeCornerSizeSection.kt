/*
 * Shows a labelled editor for the medium shape corner size of a shared Theme, followed by a
 * spacer. Edits come back through onValueChange, which stores a copy of the Theme with only
 * mediumShapeCornerSize replaced, so readers of the state recompose with the new size.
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

internal class MediumShapeCornerSizeSection(
    private val themeState: MutableState<Theme>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "medium_shape_corner_size",
            modifier = Modifier.padding(horizontal = ThemePickerPadding),
            style = MaterialTheme.typography.body2
        )
        // The size is re-read from state on every composition. startSize is 32 here, between the
        // small section's 16 and the large section's 48.
        ThemeShapeCornerSizeItem(
            shapeCornerSize = themeState.value.mediumShapeCornerSize,
            startSize = 32,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = ThemePickerPadding),
            onValueChange = { themeState.value = themeState.value.copy(mediumShapeCornerSize = it) }
        )
        Spacer(Modifier.height(ThemePickerPadding))
    }

}
