/*
 * Draws a compact quantity stepper: a circular outlined minus button, the current number, and a
 * circular filled plus button, laid out in one row. The composable holds no state of its own, so
 * the caller owns the quantity and must change it inside onQuantityLess and onQuantityMore for the
 * number to move. Each recomposition works out from the quantity, the bounds and the enabled flag
 * whether each button is active. It then picks theme colors to match.
 */
package com.calberio.design.compose.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.InstantTheme

/**
 *
 * @param quantity The number of items
 * @param onQuantityMore Called when the user clicks the quantity more button
 * @param modifier The [Modifier] to be applied to the row
 * @param maxQuantity The maximum of the quantity available
 * @param minQuantity The minimum of the quantity available
 * @param size The circle size of the buttons
 * @param enabled Whether the compound is enabled or not
 * @param quantityContentDescription Content description for the quantity number
 * @param moreContentDescription Content description for the quantity more button
 * @param lessContentDescription Content description for the quantity less button
 * @param onQuantityLess Called when the user clicks the quantity less button
 */
@Composable
fun QuantitySelectorItem(
    quantity: Int,
    onQuantityMore: () -> Unit,
    modifier: Modifier = Modifier,
    maxQuantity: Int? = null,
    minQuantity: Int = 0,
    size: Dp = 30.dp,
    enabled: Boolean = true,
    quantityContentDescription: String? = null,
    moreContentDescription: String? = null,
    lessContentDescription: String? = null,
    onQuantityLess: () -> Unit,
) {
    // Button state and colors
    val canDecrement = quantity > minQuantity && enabled
    // With no maxQuantity there is no upper bound, so plus follows only enabled; with max 5,
    // quantity 5 gives false. Minus works the same way against minQuantity: quantity 0 with the
    // default min 0 disables it.
    val canIncrement = if (maxQuantity != null) quantity < maxQuantity && enabled else enabled
    val colorPrimary = MaterialTheme.colors.primary
    // The shared inactive tint is the theme's onSurface color at the disabled content alpha.
    val disabledColor = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)
    // The chosen color is recomputed only when the matching flag or a theme color changes, not on
    // every recomposition. Minus uses its color for the one-dp border, since that button's background
    // stays transparent.
    val minusColor = remember(canDecrement, colorPrimary, disabledColor) { if (canDecrement) colorPrimary else disabledColor }
    // Plus uses its color as the button's fill rather than as a border, so a disabled plus shows
    // as a greyed disc.
    val plusColor = remember(canIncrement, colorPrimary, disabledColor) { if (canIncrement) colorPrimary else disabledColor }
    // The three children are spaced 8dp apart and centered vertically, so the text lines up with
    // the buttons at any size.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // minus button

        OutlinedButton(
            onClick = onQuantityLess,
            modifier = Modifier.size(size),
            enabled = canDecrement,
            shape = CircleShape,
            border = BorderStroke(1.dp, minusColor),
            colors = ButtonDefaults.outlinedButtonColors(backgroundColor = Color.Transparent),
            contentPadding = PaddingValues(0.dp),
        ) {
            // A null lessContentDescription leaves the minus icon without a spoken label.
            Icon(
                Icons.Default.Remove,
                contentDescription = lessContentDescription
            )
        }

        // number
        Text(
            modifier = Modifier
                .focusable()
                .semantics {
                    // The description is set only when one is given; otherwise the number's own
                    // text stays what is announced. The focusable modifier lets the number take
                    // focus between the two buttons.
                    quantityContentDescription?.apply { contentDescription = this }
                },
            text = "$quantity",
            style = MaterialTheme.typography.h6,
        )

        // plus button
        Button(
            onClick = onQuantityMore,
            modifier = Modifier.size(size),
            enabled = canIncrement,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(backgroundColor = plusColor),
            contentPadding = PaddingValues(0.dp),
        ) {
            // A null moreContentDescription leaves the plus icon without a spoken label.
            Icon(
                Icons.Default.Add,
                contentDescription = moreContentDescription
            )
        }
    }
}

/**
 * With quantity 1, the default min 0 and no max, the preview shows both buttons active.
 */
@Preview
@Composable
fun QuantitySelectorItemPreview() {
    InstantTheme {
        QuantitySelectorItem(quantity = 1, onQuantityLess = { }, onQuantityMore = { })
    }
}
