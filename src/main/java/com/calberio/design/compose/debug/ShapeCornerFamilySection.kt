/*
 * Renders a labelled, horizontally scrolling row with one entry per ThemeShapeCornerFamily value,
 * so the user can pick the corner family of a shared Theme. The section both reads and writes the
 * MutableState passed in. Each click replaces the state's whole Theme, and any composable reading
 * that state then sees the new family.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.calberio.design.compose.model.Theme
import com.calberio.design.compose.model.ThemeShapeCornerFamily

internal class ShapeCornerFamilySection(
    private val themeState: MutableState<Theme>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "shape_corner_family",
            modifier = Modifier.padding(horizontal = ThemePickerPadding),
            style = MaterialTheme.typography.body2
        )
        LazyRow(
            contentPadding = PaddingValues(
                start = ThemePickerPadding,
                top = ThemePickerPadding,
                bottom = ThemePickerPadding
            )
        ) {
            // Passing no key makes the row identify entries by position, which is stable because
            // values() always yields the same order.
            items(
                items = ThemeShapeCornerFamily.values(),
                key = null
            ) { family ->
                ThemeShapeCornerFamilyItem(
                    shapeCornerFamily = family,
                    isSelected = { it == themeState.value.shapeCornerFamily },
                    modifier = Modifier.padding(end = ThemePickerPadding),
                    onClick = { themeState.value = themeState.value.copy(shapeCornerFamily = it) }
                )
            }
        }
    }

}
