/*
 * Draws the route header's swap button: a square of the toolbar button size carrying button
 * semantics, with the swap icon centred in the toolbar foreground colour. A tap hands over to the
 * caller, which swaps departure and arrival; the caller's modifier sets its place, border and
 * background.
 */
package com.calberio.design.compose.route

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.calberio.design.R
import com.calberio.design.compose.ui.PreviewInstantTheme
import com.calberio.design.compose.util.instantColors

@Composable
fun RouteHeaderSwapButton(
    contentDescription: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // The modifier comes first, so the caller's clip and border shape the touch area too.
    Box(
        modifier = modifier
            .size(dimensionResource(id = R.dimen.route_toolbar_button_size))
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_swap),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.instantColors.toolbarForeground
        )
    }
}

@CommonPreviews
@Composable
private fun RouteHeaderSwapButtonPreview() {
    PreviewInstantTheme {
        RouteHeaderSwapButton(contentDescription = "")
    }
}
