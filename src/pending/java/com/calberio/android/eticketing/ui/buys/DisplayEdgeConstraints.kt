/*
 * Constrains a full-height strip to the parent's start; it is 2dp wide when displayEdge is true
 * and 0dp otherwise.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private class DisplayEdgeConstraints(private val displayEdge: Boolean) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // At 0dp the strip still sits at the parent's start, so elements linked to it keep the
        // same offset.
        width = Dimension.value(if (displayEdge) 2.dp else 0.dp)
        height = Dimension.fillToConstraints
        start.linkTo(parent.start)
        linkTo(top = parent.top, bottom = parent.bottom)
    }

}
