/*
 * Places an element 20dp below the parent's top and 12dp after edge's start, and leaves its size
 * unset.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class EdgeRelativeConstraints(private val edge: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        top.linkTo(parent.top, 20.dp)
        start.linkTo(edge.start, 12.dp)
    }
}
