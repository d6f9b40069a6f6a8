/*
 * Shows a one-row notice that a ticket has expired: a red priority icon followed by bold
 * error-coloured text, spaced 8dp apart and vertically centred. The icon is loaded as a drawable
 * from LocalContext and wrapped in a remembered painter, so the row needs an Android context to
 * compose.
 */
package com.calberio.android.mticket.qrcode.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.calberio.android.mticket.qrcode.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.`is`.android.sharedextensions.getCompatDrawable

@Composable
fun ValidationProofExpiredText(
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The icon is decorative, so it has no content description; ContentScale.None draws it at
        // its own size instead of scaling it to the Image bounds.
        Image(
            painter = rememberDrawablePainter(
                drawable = LocalContext.current.getCompatDrawable(R.drawable.ic_priority_red_circle)
            ),
            contentDescription = null,
            contentScale = ContentScale.None
        )

        Text(
            text = stringResource(id = R.string.mticket_qrcode_expired_ticket),
            color = MaterialTheme.colors.error,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun ValidationProofExpiredTextPreview() {
    // The preview renders the notice with its default modifier inside the preview theme.
    PreviewInstantTheme { ValidationProofExpiredText() }
}
