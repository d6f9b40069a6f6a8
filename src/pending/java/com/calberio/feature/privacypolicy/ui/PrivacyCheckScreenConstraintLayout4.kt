/*
 * Sets the given Measurer as the designInfoProvider on a semantics receiver, so the layout's
 * design information is exposed through that node's semantics.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class PrivacyCheckScreenConstraintLayout4(
    private val measurer: Measurer,
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
