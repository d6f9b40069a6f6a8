/*
 * The images that go with a contract's code: the warning shown above it (the code is a proof to
 * show an inspector, not a ticket to scan at a gate).
 */
package com.calberio.android.eticketing.ui.home.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calberio.android.eticketing.R

object QRCodeProvider {
    @Composable
    fun getWarningQrcodeImage() {
        Icon(
            painter = painterResource(R.drawable.mticket_ic_warning),
            contentDescription = null,
            tint = MaterialTheme.colors.error,
            modifier = Modifier.padding(12.dp).size(32.dp),
        )
    }
}
