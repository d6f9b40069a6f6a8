/*
 * Draws a menu screen: a logo image fixed at the bottom-end corner with a scrolling list of menu
 * entries laid over it, followed by a footer that shows the app version and, when an environment
 * name is given, a tappable badge. Each entry is handed to MenuElement together with the entry
 * after it, and item taps are forwarded unchanged to the caller's onMenuItemClicked callback.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.calberio.design.compose.ui.InstantTheme
import com.calberio.menu.R
import com.calberio.model.menu.MenuItem

import kotlinx.collections.immutable.ImmutableList

/**
 * Composable function for maas menu content
 * Show main menu list with separators
 */
@Composable
fun MaasMenuContent(
    items: ImmutableList<MenuItem>,
    appVersion: String,
    environmentName: String?,
    onMenuItemClicked: (MenuItem) -> Unit,
    modifier: Modifier = Modifier,
    onDeveloperBadgeClicked: () -> Unit
) {
    // Box draws its children in declaration order, so the logo placed first sits beneath the list,
    // which fills the whole box.
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // A null contentDescription makes the image decorative, so accessibility services skip it.
        AsyncImage(
            R.drawable.ic_bg_menu_bottom_logo,
            contentDescription = null,
            modifier = Modifier
                .width(160.dp)
                .align(Alignment.BottomEnd)
                .padding(12.dp)
        )

        // The 48dp bottom content padding adds scrollable space after the footer, so it can scroll
        // up past the bottom edge.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 48.dp)
        ) {
            // getOrNull yields null for the last entry; with three items, index 2 receives null
            // while indices 0 and 1 receive the item that follows them.
            itemsIndexed(items) { index, item ->
                val nextItemSeparator = items.getOrNull(index + 1)

                // The two false flags and the 56dp and 24dp sizes are passed by position, so their
                // order must match MenuElement's parameter list.
                MenuElement(
                    item,
                    nextItemSeparator,
                    false,
                    false,
                    56.dp,
                    24.dp,
                    onMenuItemClicked = onMenuItemClicked
                )
            }

            // The footer is added only when there are entries, so an empty list shows the logo
            // alone.
            if (items.isNotEmpty()) {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The version text is drawn at half opacity and 10sp.
                        Text(
                            text = appVersion,
                            modifier = Modifier.alpha(0.5f),
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center
                        )

                        // The badge appears only when environmentName is non-null, uses the
                        // theme's error color as its background, and calls onDeveloperBadgeClicked
                        // when tapped.
                        environmentName?.let {
                            Button(
                                onClick = onDeveloperBadgeClicked,
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = MaterialTheme.colors.error
                                )
                            ) {
                                Text(text = environmentName)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MaasMenuPreview() {
    InstantTheme {
        SignedInMaasMenuPreview()
    }
}
