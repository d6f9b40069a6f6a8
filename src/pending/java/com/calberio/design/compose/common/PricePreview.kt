/*
 * Previews Price with the fixed arguments 1225 and the string "EUR".
 */
package com.calberio.design.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
private fun PricePreview() {
    Price(1225, "EUR")
}
