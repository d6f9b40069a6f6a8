/*
 * Holds one library's licence entry; the default uuid is random, so otherwise identical items
 * never compare equal.
 */
package com.calberio.menu.menu.licences

import android.net.Uri
import java.util.UUID

data class LicenseItem(
    val uuid: UUID = UUID.randomUUID(),
    val title: String,
    val copyright: String,
    val link: Uri,
    val licenseHead: String,
    val licenseLink: Uri? = null,
    val licenseFoot: String? = null
)
