/*
 * Renders one validation entry of a history list as a single clickable row: a tinted ticket icon,
 * a one-line label built from the item's nb and name, and a trailing text pairing a plural label
 * with the item's time in bold. Tapping the row passes the same item back through onClick, and the
 * caller's modifier is applied before the row's own styling.
 */
package com.calberio.android.eticketing.ui.components.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.ui.histories.HistoryItem
import com.`is`.android.sharedextensions.timeHourMinutes

@Suppress("DEPRECATION_ERROR") // rememberRipple: the served Compose material (1.7) deprecates it at error level
@Composable
fun ValidationHistoryItem(
    item : HistoryItem.Validation,
    onClick : (HistoryItem.Validation) -> Unit,
    modifier : Modifier = Modifier,
) {

    // Remembered so the same source survives recomposition and press state is not reset.
    val interSource = remember {
        MutableInteractionSource()
    }

    // Background comes before padding, so it fills the whole row, while clickable comes after
    // padding, so the touch target and ripple sit inside the 16dp inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(16.dp)
            .clickable(
                interSource,
                indication = rememberRipple(
                    color = MaterialTheme.colors.onSurface
                ),
            ) {
                onClick(item)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(
            painterResource(id = R.drawable.ico_ticket_1),
            null,
            modifier = Modifier.size(32.dp),
            tint = MaterialTheme.colors.primary
        )
        // Weight gives this label all leftover width, so the trailing time keeps its natural size
        // and this text is cut with an ellipsis instead.
        Text(
            text = stringResource(
                id = R.string.history_ticket_validated_label,
                item.nb,
                item.name
            ),
            style = MaterialTheme.typography.body1,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f)
        )
        // Read here because the buildAnnotatedString block is a plain lambda where composition
        // locals cannot be read.
        val context = LocalContext.current
        Text(
            text = buildAnnotatedString {
                // item.nb picks the plural form by locale rules, for example 1 gives the singular
                // wording and 3 the plural one.
                append(context.resources.getQuantityString(R.plurals.mticket_validated_at_date, item.nb))
                append(" ")
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(item.time.timeHourMinutes())
                }
            },
            style = MaterialTheme.typography.body1
        )
    }
}
