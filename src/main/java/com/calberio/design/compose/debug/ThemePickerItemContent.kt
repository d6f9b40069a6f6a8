/*
 * Renders the font-family section of a theme picker: a label, a fixed grid of font-family choices,
 * then a divider and spacing. The class holds the shared MutableState<Theme>. Each choice reads
 * that state to decide whether it is selected, and writes a modified copy to it when tapped. One
 * tap therefore updates the theme and recomposes every choice.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calberio.design.compose.model.Theme
import com.calberio.design.compose.model.ThemeFontFamily
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.remember

/**
 * The state is owned by the caller; this class only reads and replaces its value and never creates
 * it.
 */
private class ThemePickerItemContent(
    private val onThemeChange: (Theme) -> Unit,
    private val theme: Theme,
    private val defaultTheme: Theme,
    private val themeState: MutableState<Theme>,
) {

    /**
     * Font-family section only: the state alone, the theme in effect being its current value and
     * a change being written back into it.
     */
    constructor(themeState: MutableState<Theme>) : this(
        onThemeChange = { themeState.value = it },
        theme = themeState.value,
        defaultTheme = com.calberio.design.compose.model.defaultTheme,
        themeState = themeState,
    )

    /**
     * Emits its content straight into the caller's lazy item. The grid indexes ThemeFontFamily
     * entries 0 to 4 directly, so the enum must have at least five entries or the indexing throws,
     * and any entries past the fifth are not shown.
     */
    @Composable
    fun invoke(scope: LazyItemScope) {
        Text(
            text = "font_family",
            style = MaterialTheme.typography.body2,
            modifier = Modifier.padding(horizontal = ThemePickerPadding),
        )
        // Font families laid out two per row
        ThemeFontFamily
            .values().apply {
                Column(
                    modifier = Modifier.padding(ThemePickerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Both items take weight 1f, so after the spacer's fixed width they split the
                    // row's remaining width equally.
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The selection check compares the enum entry with the theme's current
                        // fontFamily, so only the entry matching the state reads as selected.
                        // onTap replaces the whole state value with a copy that differs only in
                        // fontFamily, keeping the other theme settings and triggering
                        // recomposition of all five items.
                        ThemeFontFamilyItem(
                            item = this@apply[0],
                            themeState = { value -> themeState.value.fontFamily == value },
                            modifier = Modifier.weight(1f),
                            onTap = { fontFamily -> themeState.value = themeState.value.copy(fontFamily = fontFamily) },
                        )
                        Spacer(modifier = Modifier.width(ThemePickerPadding))

                        ThemeFontFamilyItem(
                            item = this@apply[1],
                            themeState = { value -> themeState.value.fontFamily == value },
                            modifier = Modifier.weight(1f),
                            onTap = { fontFamily -> themeState.value = themeState.value.copy(fontFamily = fontFamily) },
                        )
                    }

                    // The vertical gap between rows uses the same padding value as the horizontal
                    // gap, keeping the grid spacing even.
                    Spacer(modifier = Modifier.height(ThemePickerPadding))

                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        ThemeFontFamilyItem(
                            item = this@apply[2],
                            themeState = { value -> themeState.value.fontFamily == value },
                            modifier = Modifier.weight(1f),
                            onTap = { fontFamily -> themeState.value = themeState.value.copy(fontFamily = fontFamily) },
                        )
                        Spacer(modifier = Modifier.width(ThemePickerPadding))

                        ThemeFontFamilyItem(
                            item = this@apply[3],
                            themeState = { value -> themeState.value.fontFamily == value },
                            modifier = Modifier.weight(1f),
                            onTap = { fontFamily -> themeState.value = themeState.value.copy(fontFamily = fontFamily) },
                        )
                    }

                    Spacer(modifier = Modifier.height(ThemePickerPadding))

                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The fifth entry sits alone, so with weight 1f and no sibling it fills
                        // the entire row width rather than half.
                        ThemeFontFamilyItem(
                            item = this@apply[4],
                            themeState = { value -> themeState.value.fontFamily == value },
                            modifier = Modifier.weight(1f),
                            onTap = { fontFamily -> themeState.value = themeState.value.copy(fontFamily = fontFamily) },
                        )
                    }
                }
            }

        // The divider and trailing spacer separate this section from whatever the picker shows
        // next.
        Divider(
            modifier = Modifier.padding(horizontal = ThemePickerPadding),
        )

        Spacer(modifier = Modifier.height(ThemePickerPadding))
    }

    /**
     * Callable only with a LazyItemScope receiver, so it must run inside a lazy list item.
     */
    // Row with a button applying the picked theme and one resetting to the default theme.
    @Composable
    @JvmName("invokeThemeButtons")
    operator fun LazyItemScope.invoke() {
        Row(
            modifier = Modifier.padding(
                horizontal = ThemePickerPadding
            )
        ) {
            Button(
                onClick = remember(onThemeChange) {
                    { onThemeChange(themeState.value) }
                },
                modifier = Modifier.weight(1f),
                enabled = themeState.value != theme,
            ) {
                Text("Real theme")
            }
            Spacer(Modifier.width(ThemePickerPadding))
            OutlinedButton(
                onClick = remember(defaultTheme, onThemeChange) {
                    {
                        // Writing first means the callback receives defaultTheme, and the first
                        // button's enabled check recomposes against it.
                        themeState.value = defaultTheme
                        onThemeChange(themeState.value)
                    }
                },
                modifier = Modifier.weight(1f),
            ) {
                Text("Debug theme")
            }
        }
    }
}
