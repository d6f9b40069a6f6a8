/*
 * Constraint lambda that places an element 8dp below the parent's top and fits it horizontally
 * between iconRef's end, plus 16dp, and moreActionsRef's start.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class IconConstraints(private val iconRef: ConstrainedLayoutReference, private val moreActionsRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // fillToConstraints makes the width exactly the gap between the two horizontal links set
        // below.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.top.linkTo(constrainAs.parent.top, 8.dp)
        constrainAs.linkTo(start = iconRef.end, end = moreActionsRef.start, startMargin = 16.dp)
    }
}
