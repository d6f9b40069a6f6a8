/*
 * Matches IconConstraints horizontally, filling the space between icon's end and
 * rightPlaceholder's start with 8dp gaps, but sits 4dp below name's bottom instead of the parent's
 * top.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class NameConstraints(
    private val name: ConstrainedLayoutReference,
    private val icon: ConstrainedLayoutReference,
    private val rightPlaceholder: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        width = Dimension.fillToConstraints
        // Only the top is linked, so the element keeps its own height and moves down as name
        // grows.
        top.linkTo(name.bottom, 4.dp)
        start.linkTo(icon.end, 8.dp)
        end.linkTo(rightPlaceholder.start, 8.dp)
    }
}
