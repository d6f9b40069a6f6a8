/*
 * The home's card of a ticket in use: how many units of which ticket (styled text); a tap opens
 * the screen that follows it, in the fragment that shows the home.
 */
package com.calberio.homearoundme.widgets.ticketing.ui

import android.text.Spanned
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.calberio.model.feature.homearoundme.WidgetItem
import com.ncapdevi.fragnav.NavigationFragment

class CurrentTicket(
    private val text: Spanned,
    private val onClick: (NavigationFragment) -> Unit,
) : WidgetItem() {

    @Composable
    override fun ComposableItem(paddingValues: PaddingValues, fragment: NavigationFragment) {
        Card(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxWidth()
                .clickable { onClick(fragment) }
        ) {
            Text(AnnotatedString(text.toString()), modifier = Modifier.padding(16.dp))
        }
    }
}
