/*
 * Shows an e-ticket error as a centred column with an optional bold title, the message and an
 * optional retry button. Which parts appear depends only on which fields of the EticketMessage are
 * set. The title and the button are skipped when their fields are null, and the message is always
 * shown.
 */
package com.calberio.android.eticketing.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.android.eticketing.ui.common.EticketMessage
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.primaryAction

@Composable
fun MTicketError(
    error: EticketMessage,
    modifier: Modifier = Modifier
) {
    // spacedBy with CenterVertically puts 16dp between the children that are present and centres
    // the group when the column is taller than its content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // title is a string resource id. When it is null, no title Text is emitted and no gap is
        // left for it.
        error.headerRes?.let {
            Text(
                text = stringResource(it),
                modifier = Modifier.padding(horizontal = 16.dp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6,
            )
        }

        // A ready-made messageString takes priority, so the message resource is looked up only
        // when messageString is null.
        Text(
            text = error.customMessage ?: stringResource(error.message),
            modifier = Modifier.padding(horizontal = 30.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle1,
        )

        // The button appears only when a retry callback exists, and pressing it invokes that
        // callback.
        error.retryAction?.let {
            Button(
                onClick = { it() },
                modifier = Modifier.primaryAction()
            ) {
                // buttonRes is read only when retry is set, so it does not matter without a retry.
                Text(text = stringResource(error.actionRes), textAlign = TextAlign.Center)
            }
        }
    }
}

@Preview
@Composable
fun MTicketErrorPreview() {
    // The preview renders only the theme wrapper, with no error content.
    InstantTheme {
    }
}
