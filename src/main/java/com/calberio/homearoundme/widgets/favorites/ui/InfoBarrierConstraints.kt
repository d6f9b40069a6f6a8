/*
 * Constraint lambda that hangs an element from the infoBarrier anchor and aligns its start with
 * iconRef's start.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

private class InfoBarrierConstraints(private val infoBarrier: ConstraintLayoutBaseScope.HorizontalAnchor, private val iconRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(infoBarrier)
        // The width is left wrapped here, so with bias 0 the element stays start-aligned in the
        // span ending 16dp before the parent's end.
        constrainAs.linkTo(start = iconRef.start, end = constrainAs.parent.end, endMargin = 16.dp, bias = 0f)
    }
}
