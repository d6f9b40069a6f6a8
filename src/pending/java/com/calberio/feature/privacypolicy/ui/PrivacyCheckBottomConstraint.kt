/*
 * Pins a ConstraintLayout child's bottom edge to its parent's bottom edge, and can be passed
 * directly wherever a constrain lambda is expected.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object PrivacyCheckBottomConstraint : ((ConstrainScope) -> Unit) {
    override fun invoke(constraintScope: ConstrainScope) {
        constraintScope.bottom.linkTo(constraintScope.parent.bottom)
    }

}
