/*
 * Stretches an element across the gap between icon's end and rightPlaceholder's start, 8dp from
 * each, with its top 20dp below the parent's top.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class IconConstraints(
    private val icon: ConstrainedLayoutReference,
    private val rightPlaceholder: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // fillToConstraints makes the width follow both horizontal links, so it narrows as
        // rightPlaceholder widens.
        width = Dimension.fillToConstraints
        top.linkTo(parent.top, 20.dp)
        start.linkTo(icon.end, 8.dp)
        end.linkTo(rightPlaceholder.start, 8.dp)
    }
}
