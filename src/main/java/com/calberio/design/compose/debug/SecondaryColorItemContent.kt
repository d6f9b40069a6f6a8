/*
 * Draws the ThemeColor at a given index as one item of a lazy list, and lets the user pick the
 * secondary color of a shared Theme state. It is a composable LazyItemScope lambda that takes an
 * index, so it suits indexed item content.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.calberio.design.compose.model.LightDarkColors
import com.calberio.design.compose.model.Theme

private class SecondaryColorItemContent(
    private val items: Array<ThemeColor>,
    private val themeState: MutableState<Theme>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val color = items[index]
        val modifier = Modifier.padding(
            start = ThemePickerPadding,
            top = ThemePickerPadding,
            bottom = ThemePickerPadding
        )

        // Selection is checked against the current secondary light color. A click stores
        // LightDarkColors(selected, selected), which sets the light and dark variants to the
        // picked color.
        ThemeColorItem(
            color = color,
            isSelected = remember {
                { selected: Color -> selected == themeState.value.secondaryColor.light }
            },
            modifier = modifier,
            onClick = remember {
                { selected: Color ->
                    themeState.value = themeState.value.copy(secondaryColor = LightDarkColors(selected, selected))
                }
            }
        )
    }
}
