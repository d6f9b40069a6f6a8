/*
 * Decodes the URL-safe Base64 segments of a JWT (no padding needed, no line breaks).
 */
package fr.torrolix.ticket.utils

import android.util.Base64

object Base64Decoder {

    /** Throws IllegalArgumentException for text that is not URL-safe Base64. */
    fun decodeUrlSafe(text: String): ByteArray =
        Base64.decode(text, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
