/*
 * Shows a pair of equally weighted buttons inside a lazy list item, and both report through
 * onThemeChange. The caller owns themeState, which holds the theme in effect: the first button
 * reports its current value, and the second writes defaultTheme into it before reporting.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.calberio.design.compose.model.Theme

// Row with a button applying the picked theme and one resetting to the default theme.
private class ThemePickerItemContent(
    private val onThemeChange: (Theme) -> Unit,
    private val theme: Theme,
    private val defaultTheme: Theme,
    private val themeState: MutableState<Theme>,
) {
    /**
     * Callable only with a LazyItemScope receiver, so it must run inside a lazy list item.
     */
    @Composable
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
