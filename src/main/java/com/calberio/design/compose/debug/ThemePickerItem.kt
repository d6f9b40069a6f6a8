/*
 * Shows a "primary_color" label above a horizontal row with one item per ThemeColor entry, and
 * lets the user pick the primary color of a shared Theme state. The class is itself a composable
 * LazyItemScope lambda, so an instance can be passed as a lazy item's content. All reads and
 * writes go through themeState, so the row and any other reader of that state see the same choice.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.calberio.design.compose.model.LightDarkColors
import com.calberio.design.compose.model.Theme
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider

private class ThemePickerItem(
    private val themeState: MutableState<Theme>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {

        Text(
            text = "primary_color",
            style = MaterialTheme.typography.body2,
            modifier = Modifier.padding(horizontal = ThemePickerPadding)
        )
        // The row content is remembered once and not rebuilt on recomposition. It still reflects
        // changes because its lambdas read themeState.value only when they are invoked.
        LazyRow(
            contentPadding = PaddingValues(end = ThemePickerPadding),
            content = remember<LazyListScope.() -> Unit> {
                {
                    items(ThemeColor.values()) {
                        // This predicate compares against the primary light color each time it is
                        // called, so the highlighted item follows the latest choice.
                        val isSelected = remember {
                            { color: Color -> color == themeState.value.primaryColor.light }
                        }
                        // A click replaces the whole Theme through copy. For example, picking
                        // color C sets primaryColor to LightDarkColors(C, C), so the light and
                        // dark variants become the same color.
                        ThemeColorItem(
                            color = it,
                            isSelected,
                            Modifier.padding(
                                start = ThemePickerPadding,
                                top = ThemePickerPadding,
                                bottom = ThemePickerPadding
                            ),
                            onClick = remember {
                                { color: Color ->
                                    themeState.value = themeState.value.copy(primaryColor = LightDarkColors(color, color))
                                }
                            }
                        )
                    }
                }
            }
        )
    }
}

/**
 * Returns a composable lambda rather than drawing directly, so a lazy list can host the picker as
 * one item. Every colour entry receives the same theme state holder that the caller passed in.
 */
// List item of the theme picker: title, a row with one entry per theme colour, then a divider.
internal fun themePickerItem(themeState: MutableState<Theme>): @Composable LazyItemScope.() -> Unit = {
    Text("secondary_color", modifier = Modifier.padding(horizontal = ThemePickerPadding), style = MaterialTheme.typography.body2)
    LazyRow(contentPadding = PaddingValues(end = ThemePickerPadding)) {
        // This local name refers to the same MutableState object as themeState, not a copy, so all
        // entries share one holder.
        val state = themeState
        // Creates one entry per element of the returned array, in array order. An empty array
        // leaves the row blank, but the label and divider still show.
        items(ThemeColor.values()) { themeColor ->
            ThemeColorItem(themeColor, state)
        }
    }
    Divider(modifier = Modifier.padding(horizontal = ThemePickerPadding))
    Spacer(Modifier.height(ThemePickerPadding))
}
