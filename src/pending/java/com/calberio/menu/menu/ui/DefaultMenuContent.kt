/*
 * Draws a menu screen as layered decorative images under a scrolling list of menu entries, with an
 * optional environment badge button after the last entry. DefaultMenuContent hands each MenuItem,
 * together with the item that follows it, to MenuElement, and passes clicks back through the
 * caller's lambdas without keeping any state of its own. DefaultMenuPreview renders it inside
 * InstantTheme with a one-item list so the layout can be shown in the design preview.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.menu.R
import com.calberio.model.menu.MenuIcon
import com.calberio.model.menu.MenuItem
import com.`is`.android.sharedextensions.getCompatDrawable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
public fun DefaultMenuContent(
    items: ImmutableList<MenuItem>,
    environmentName: String?,
    onMenuItemClicked: (MenuItem) -> Unit,
    modifier: Modifier = Modifier,
    onDeveloperBadgeClicked: () -> Unit
) {
    // Box draws its children in declaration order, each on top of the previous one, so the four
    // images form background layers and the LazyColumn, declared last, sits above them all and
    // receives the touches.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the drawable to the full box on both axes and ignores its aspect
        // ratio, so it is distorted rather than cropped.
        Image(
            painter = rememberDrawablePainter(
                drawable = LocalContext.current.getCompatDrawable(R.drawable.img_background_menu)
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .align(Alignment.TopStart),
            contentScale = ContentScale.FillBounds
        )
        // ContentScale.None keeps the drawable at its own size rather than scaling it to the box,
        // pinned to the bottom-end corner.
        Image(
            painter = rememberDrawablePainter(
                drawable = LocalContext.current.getCompatDrawable(R.drawable.img_menu_foreground)
            ),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd),
            contentScale = ContentScale.None
        )
        // This shares the bottom-end corner with the previous image and is drawn over it.
        Image(
            painter = rememberDrawablePainter(
                drawable = LocalContext.current.getCompatDrawable(R.drawable.ic_bg_menu_bottom_logo)
            ),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomEnd)
        )
        // This is a 180 dp band across the top, drawn over the other images but still under the
        // list.
        Image(
            painter = rememberDrawablePainter(
                drawable = LocalContext.current.getCompatDrawable(R.drawable.bg_mask_menu_fragment)
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .align(Alignment.TopStart),
            contentScale = ContentScale.FillBounds
        )

        // The 48 dp bottom padding leaves empty space after the last entry, so that entry can
        // scroll up off the bottom edge.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 48.dp)
        ) {
            // Keying rows by item.id lets Compose keep each row's state when the list changes, so
            // ids must be unique because LazyColumn rejects duplicate keys.
            itemsIndexed(
                items = items,
                key = { _, item -> item.id },
            ) { index, item ->
                val nextItem = items.getOrNull(index + 1)
                // getOrNull gives null for the last entry: with three items, index 2 looks up
                // index 3 and passes null as nextItem.
                MenuElement(
                    item,
                    nextItem,
                    isTopRounded = true,
                    isBottomRounded = true,
                    height = 72.dp,
                    textPadding = 12.dp
                ) {
                    onMenuItemClicked(it)
                }
            }
            // The badge is added only when at least one entry exists and an environment name is
            // given, so an empty list shows no badge even when a name is set.
            if (items.isNotEmpty() && environmentName != null) {
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The theme's error colour makes the environment badge stand apart from
                        // the menu rows.
                        Button(
                            onClick = { onDeveloperBadgeClicked() },
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = MaterialTheme.colors.error
                            )
                        ) {
                            Text(environmentName)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview uses a single item, so its one row gets a null nextItem, and the non-null
 * environment name makes the badge appear.
 */
@Preview
@Composable
public fun DefaultMenuPreview() {
    InstantTheme(
        content = {
            DefaultMenuContent(
                items = persistentListOf(
                    MenuItem(
                        id = "MenuItem#1",
                        order = 1,
                        strKey = "preview_text",
                        icon = MenuIcon.Drawable(R.drawable.icon_contact_us_1dp),
                        nextNavDest = "first_destination"
                    )
                ),
                environmentName = "Env preview",
                onMenuItemClicked = {},
                modifier = Modifier,
                onDeveloperBadgeClicked = {}
            )
        }
    )
}
