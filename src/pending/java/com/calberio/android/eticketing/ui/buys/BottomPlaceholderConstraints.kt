/*
 * Sets only a top link, 20dp below bottomPlaceholder's bottom, so the element's horizontal
 * position and size use the layout's defaults.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BottomPlaceholderConstraints(
    private val bottomPlaceholder: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(bottomPlaceholder.bottom, 20.dp)
    }
}
