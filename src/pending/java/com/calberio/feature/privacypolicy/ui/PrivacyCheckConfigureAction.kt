/*
 * Wraps the configure callback as a no-argument function for use as a click handler.
 */
package com.calberio.feature.privacypolicy.ui

import kotlin.Pair

internal class PrivacyCheckConfigureAction(
    private val onConfigureClicked: () -> Unit,
    private val showCgvu: Boolean,
    private val cgvuAccepted: Boolean,
    private val fragment: PrivacyCheckFragment,
    private val onPrivacyPolicyClicked: (Pair<String, Int>) -> Unit
) : (() -> Unit) {
    /**
     * The flags and fragment are fixed at construction, so every call passes the same values, with
     * onConfigureClicked last, to `PrivacyCheckScreen$expressResult`.
     */
    override fun invoke() {
        PrivacyCheckFragment.`PrivacyCheckScreen$expressResult`(
            showCgvu,
            cgvuAccepted,
            fragment,
            onPrivacyPolicyClicked,
            onConfigureClicked
        )
    }
}
