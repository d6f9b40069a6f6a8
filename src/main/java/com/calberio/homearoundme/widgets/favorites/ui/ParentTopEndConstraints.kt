/*
 * Stateless constraint lambda, kept as one shared object, that anchors an element to the parent's
 * top-end corner with no margins.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.constraintlayout.compose.ConstrainScope

private object ParentTopEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
