/*
 * Constraint lambda that pins an element's start 16dp inside the parent's start.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TitleStartConstraints(
    private val titleRef: ConstrainedLayoutReference,
    private val subTitleRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        // Top and bottom are linked to two different elements with the default bias, so the
        // element is centred vertically on the title-to-subtitle span.
        constrainAs.linkTo(top = titleRef.top, bottom = subTitleRef.bottom)
    }
}
