/*
 * Previews QuantitySelectorItem at quantity 1 with empty onRemove and onAdd callbacks, so tapping
 * does nothing.
 */
package com.calberio.design.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun QuantitySelectorItemPreview() {
    QuantitySelectorItem(quantity = 1, onRemove = {}, onAdd = {})
}
