/*
 * Returns a composable lambda rather than drawing directly, so a lazy list can host the picker as
 * one item. Every colour entry receives the same theme state holder that the caller passed in.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.calberio.design.compose.model.Theme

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
