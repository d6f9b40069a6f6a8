/*
 * Building blocks of the debug theme picker: the spacing between its parts, the palette of colours
 * it offers, and the small selectable items for a colour, a font family, a corner family and a
 * corner size. Each item reads its selection through a predicate and reports a tap through a
 * callback, so the sections decide how the shared Theme state changes.
 */
package com.calberio.design.compose.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.model.LightDarkColors
import com.calberio.design.compose.model.Theme
import com.calberio.design.compose.model.ThemeFontFamily
import com.calberio.design.compose.model.ThemeShapeCornerFamily
import com.calberio.design.compose.model.getFontFamily
import com.calberio.design.compose.model.getShape

/** Space between and around the picker's parts. */
val ThemePickerPadding = 16.dp

/** The colours the picker offers for the primary and secondary colours. */
enum class ThemeColor(val color: Color) {
    BLUE(Color(0xFF0B5FA5)),
    PINK(Color(0xFFE5007D)),
    GREEN(Color(0xFF2E7D32)),
    ORANGE(Color(0xFFEF6C00)),
    PURPLE(Color(0xFF6A1B9A)),
    RED(Color(0xFFC62828)),
    TEAL(Color(0xFF00897B)),
    GREY(Color(0xFF546E7A)),
}

/**
 * A colour swatch, outlined when selected; a tap reports its colour.
 */
@Composable
fun ThemeColorItem(
    color: ThemeColor,
    isSelected: (Color) -> Boolean,
    modifier: Modifier = Modifier,
    onClick: (Color) -> Unit,
) {
    val selected = isSelected(color.color)
    Box(
        modifier = modifier
            .size(40.dp)
            .semantics { this.selected = selected }
            .border(if (selected) 3.dp else 0.dp, MaterialTheme.colors.onSurface, CircleShape)
            .padding(4.dp)
            .background(color.color, CircleShape)
            .clickable { onClick(color.color) }
    )
}

/**
 * Swatch bound to the secondary colour of the theme state: selected when it is that colour, a tap
 * makes it the secondary colour (light and dark alike).
 */
@Composable
fun ThemeColorItem(color: ThemeColor, themeState: MutableState<Theme>) = ThemeColorItem(
    color = color,
    isSelected = { it == themeState.value.secondaryColor.light },
    modifier = Modifier.padding(start = ThemePickerPadding, top = ThemePickerPadding, bottom = ThemePickerPadding),
    onClick = { themeState.value = themeState.value.copy(secondaryColor = LightDarkColors(it, it)) },
)

/**
 * A font family shown in its own face: a filled button when selected, outlined otherwise.
 */
@Composable
fun ThemeFontFamilyItem(
    item: ThemeFontFamily,
    themeState: (ThemeFontFamily) -> Boolean,
    modifier: Modifier = Modifier,
    onTap: (ThemeFontFamily) -> Unit,
) {
    val label: @Composable () -> Unit = {
        Text(item.name.lowercase(), style = TextStyle(fontFamily = getFontFamily(item)))
    }
    if (themeState(item)) {
        androidx.compose.material.Button(onClick = { onTap(item) }, modifier = modifier.semantics { selected = true }) { label() }
    } else {
        OutlinedButton(onClick = { onTap(item) }, modifier = modifier) { label() }
    }
}

/**
 * A corner family shown as a square with such corners, outlined when selected.
 */
@Composable
fun ThemeShapeCornerFamilyItem(
    shapeCornerFamily: ThemeShapeCornerFamily,
    isSelected: (ThemeShapeCornerFamily) -> Boolean,
    modifier: Modifier = Modifier,
    onClick: (ThemeShapeCornerFamily) -> Unit,
) {
    val shape = getShape(shapeCornerFamily, 12.dp)
    val selected = isSelected(shapeCornerFamily)
    Column(modifier = modifier.semantics { this.selected = selected }) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .border(if (selected) 3.dp else 1.dp, MaterialTheme.colors.primary, shape)
                .clickable { onClick(shapeCornerFamily) }
        )
        Text(shapeCornerFamily.name.lowercase(), style = MaterialTheme.typography.caption)
    }
}

/**
 * A corner size slider from 0 to twice startSize, with the current value; each step reports the
 * whole number of dp chosen.
 */
@Composable
fun ThemeShapeCornerSizeItem(
    shapeCornerSize: Int,
    startSize: Int,
    modifier: Modifier = Modifier,
    onValueChange: (Int) -> Unit,
) {
    Column(modifier = modifier) {
        Text("$shapeCornerSize dp", style = MaterialTheme.typography.caption)
        Slider(
            value = shapeCornerSize.toFloat(),
            onValueChange = { onValueChange(it.toInt()) },
            valueRange = 0f..(startSize * 2).toFloat(),
            steps = startSize * 2 - 1,
        )
    }
}
