/*
 * The validation proof shown to an inspector: the ticket's name, its code (the refreshed one when
 * there is one, with the time it was made; the offline notice otherwise), the validity window and,
 * past its end, the expired notice.
 */
package com.calberio.android.mticket.qrcode.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.android.mticket.qrcode.R
import com.calberio.android.mticket.qrcode.data.ValidationProofState

@Composable
fun ValidationProofContent(state: ValidationProofState, onAdjustScreenBrightness: (Float) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(state.name, style = MaterialTheme.typography.h6)
        ValidationProofQRCode(
            qrcode = state.refreshCode ?: state.qrCode,
            date = state.lastRefreshedDate,
            offlineCode = if (state.refreshCode == null) 1 else -1,
            onLifecycleChanged = onAdjustScreenBrightness,
        )
        state.start?.let { ValidationProofDate(title = stringResource(R.string.mticket_qrcode_valid_from), date = it) }
        ValidationProofDate(title = stringResource(R.string.mticket_qrcode_valid_until), date = state.end)
        if (state.expired) ValidationProofExpiredText()
    }
}
