/*
 * Reads a raw resource of the app as UTF-8 text.
 */
package fr.torrolix.ticket.utils

import android.content.Context
import androidx.annotation.RawRes

object IOReader {

    fun readRawText(ctx: Context, @RawRes id: Int): String =
        ctx.resources.openRawResource(id).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
