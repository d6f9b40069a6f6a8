/*
 * Constraint lambda that places an element 24dp below subTitleRef, spanning from iconRef's start
 * to 16dp short of the parent's end.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class SubTitleIconConstraints(private val subTitleRef: ConstrainedLayoutReference, private val iconRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.top.linkTo(subTitleRef.bottom, margin = 24.dp)
        // Bias 0 sends any leftover horizontal space to the end side, so the element starts flush
        // with iconRef.
        constrainAs.linkTo(start = iconRef.start, end = constrainAs.parent.end, endMargin = 16.dp, bias = 0f)
    }
}
