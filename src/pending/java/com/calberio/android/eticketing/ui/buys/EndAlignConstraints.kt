/*
 * A single shared constraint block that pins an element 12dp in from the parent's end and 20dp
 * down from its top.
 */
package com.calberio.android.eticketing.ui.buys

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object EndAlignConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        end.linkTo(parent.end, 12.dp)
        top.linkTo(parent.top, 20.dp)
    }
}
