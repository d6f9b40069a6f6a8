/*
 * Renders a NewsFeedWidget that holds two identical News items through ComposableItem, using empty
 * padding and a new NavigationFragment.
 */
package com.calberio.homearoundme.widgets.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import com.ncapdevi.fragnav.NavigationFragment

@Composable
internal fun NewsFeedWidgetPreview() {
    // Both items share the image, headline and title values and use the same body text, so the
    // feed shows the same entry twice.
    val image = "google.fr"
    val headline = "Orage dans le sud"
    val title = "Des accidents à prévoir"
    NewsFeedWidget(
        listOf(
            NewsFeedWidget.News(
                image,
                headline,
                title,
                "Attention, même dans l'eau, les petits vieux ne flottent pas !"
            ) {},
            NewsFeedWidget.News(
                image,
                headline,
                title,
                "Attention, même dans l'eau, les petits vieux ne flottent pas !"
            ) {}
        )
    ).ComposableItem(PaddingValues(), NavigationFragment())
}
