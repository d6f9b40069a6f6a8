/*
 * Models the pieces a Spanned is split into for rendering, namely styled text segments and image
 * URLs, each carrying a random uuid that the renderer uses as a remember key.
 */
package com.calberio.design.compose.util

import android.text.Spanned
import java.util.UUID

/**
 * Abstraction over Compose representation that can be used to properly render [Spanned] object by
 * passing them to compose values.
 *
 * The sole purpose of this class is to represent each possible view part of the whole Spanned object to preserve properties
 * and styles.
 *
 * This class should never be constructed outside [Spanned.asRenderableComposeNodes]
 */
public sealed class SpannedRenderableNodes(
    public val uuid: String = UUID.randomUUID().toString()
) {

    /**
     * uuid lives in the parent constructor, so data-class equality and hashing compare only text
     * or url and never the uuid.
     */
    public data class RegularText(public val text: Spanned) : SpannedRenderableNodes()

    public data class Image(public val url: String) : SpannedRenderableNodes()
}
