/*
 * Places an element 8dp below a horizontal barrier and stretches it between the parent's start and
 * end with 40dp and 12dp insets, so a 360dp parent gives a 308dp width.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

private class BottomBarrierConstraints(private val bottomBarrier: ConstraintLayoutBaseScope.HorizontalAnchor) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        width = Dimension.fillToConstraints
        linkTo(start = parent.start, end = parent.end, startMargin = 40.dp, endMargin = 12.dp)
        top.linkTo(bottomBarrier, 8.dp)
    }
}
