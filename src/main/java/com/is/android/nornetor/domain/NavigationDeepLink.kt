/*
 * Where a tap on the bike guidance's notification leads back to: the screen's address and the
 * guided journey, carried as the activity intent's data and "deepLinkJourneyArgs" extra. Both are
 * optional; a link without them opens the app's main screen as it is.
 */
package com.`is`.android.nornetor.domain

import android.net.Uri
import android.os.Parcelable

data class NavigationDeepLink(
    val uri: Uri? = null,
    val extra: Parcelable? = null,
)
