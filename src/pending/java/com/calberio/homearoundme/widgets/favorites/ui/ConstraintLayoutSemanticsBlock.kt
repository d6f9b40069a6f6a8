/*
 * Attaches the measurer to the layout's semantics as its design-info provider, so semantics
 * consumers can ask it for design information about the layout.
 */
package com.calberio.homearoundme.widgets.favorites.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.setDesignInfoProvider

class ConstraintLayoutSemanticsBlock(
    private val measurer: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.setDesignInfoProvider(measurer)
    }
}
