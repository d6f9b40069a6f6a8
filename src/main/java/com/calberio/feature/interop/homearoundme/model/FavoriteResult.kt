/*
 * What adding a nearby item to the favorites gives back: an optional message that the detail
 * sheet shows as a success alert (title and body). Without one the success shows only as the star
 * turning on.
 */
package com.calberio.feature.interop.homearoundme.model

data class FavoriteResult(
    val dialogMessage: DialogMessage? = null,
) {
    data class DialogMessage(
        val title: String,
        val description: String,
    )
}
