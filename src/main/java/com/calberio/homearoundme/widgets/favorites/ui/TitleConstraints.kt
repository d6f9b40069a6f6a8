/*
 * Constraint lambda that sits an element directly under titleRef, aligns its start with titleRef's
 * start and ends it at moreActionsRef's start.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TitleConstraints(private val titleRef: ConstrainedLayoutReference, private val moreActionsRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Without fillToConstraints the width would wrap its content and only be centred between
        // the two anchors.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.top.linkTo(titleRef.bottom)
        constrainAs.linkTo(start = titleRef.start, end = moreActionsRef.start)
    }
}
