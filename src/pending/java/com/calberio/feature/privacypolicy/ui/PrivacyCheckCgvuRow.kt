/*
 * Renders one padded row that pairs the CGVU description and its link with a switch showing
 * whether CGVU is accepted. The caller owns the state: the row only reads cgvuAccepted and reports
 * toggles through onCgvuChecked. As a result, the switch changes position only once the caller
 * passes a new value.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calberio.feature.privacypolicy.R
import com.calberio.feature.privacypolicy.ui.components.PrivacyClickableDescription

import kotlin.Pair

internal class PrivacyCheckCgvuRow(
    private val onPrivacyPolicyClicked: (Pair<String, Int>) -> Unit,
    private val cgvuAccepted: Boolean,
    private val onCgvuChecked: (Boolean) -> Unit
)
{
    @Composable
    fun Content() {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the description all the width left after the spacer and switch are
            // measured, so long text wraps instead of pushing the switch off screen.
            PrivacyClickableDescription(
                title = stringResource(R.string.privacy_home_cgvu),
                description = stringResource(R.string.privacy_home_cgvu_description),
                link = stringResource(com.calberio.core.R.string.cgvu_url),
                clickedCallback = onPrivacyPolicyClicked,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.size(24.dp))

            // Each toggle forwards the requested state unchanged, and nothing is stored here.
            Switch(
                checked = cgvuAccepted,
                onCheckedChange = {
                    onCgvuChecked(it)
                }
            )
        }
    }
}
