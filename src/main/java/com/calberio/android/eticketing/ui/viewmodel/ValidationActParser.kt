/*
 * Reads the tag of a validation point from what the scanner (or the user) gave: the tag id of a
 * validation link (its tag or id parameter, else its last path segment), or the text itself.
 */
package com.calberio.android.eticketing.ui.viewmodel

import android.net.Uri

class ValidationActParser {
    operator fun invoke(data: String): String {
        val text = data.trim()
        val uri = runCatching { Uri.parse(text) }.getOrNull()
        if (uri == null || uri.scheme == null) return text
        return uri.getQueryParameter("tagId") ?: uri.getQueryParameter("tag") ?: uri.getQueryParameter("id")
            ?: uri.lastPathSegment ?: text
    }
}
