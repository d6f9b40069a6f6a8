/*
 * Loads the images of an HTML text shown in a TextView (e.g. a disruption's message) through Coil:
 * each <img> first takes no room, and once its picture is loaded it is drawn at its own size (no
 * wider than the text view) and the text is laid out again.
 */
package com.`is`.android.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import androidx.core.graphics.drawable.toDrawable
import coil.imageLoader
import coil.request.ImageRequest

class CoilImageGetterHelper(private val context: Context, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = DrawableHolder()
        if (source.isNullOrEmpty()) return holder
        val request = ImageRequest.Builder(context)
            .data(source)
            .target(onSuccess = { image ->
                val maxWidth = textView.width.takeIf { it > 0 } ?: image.intrinsicWidth
                val width = minOf(image.intrinsicWidth, maxWidth).coerceAtLeast(0)
                val height = if (image.intrinsicWidth > 0) image.intrinsicHeight * width / image.intrinsicWidth else image.intrinsicHeight
                image.setBounds(0, 0, width, height)
                holder.drawable = image
                holder.setBounds(0, 0, width, height)
                textView.text = textView.text
            })
            .build()
        context.imageLoader.enqueue(request)
        return holder
    }

    /** Stands for an image in the text until it is loaded, then draws it. */
    private class DrawableHolder : android.graphics.drawable.LayerDrawable(arrayOf(android.graphics.Color.TRANSPARENT.toDrawable())) {
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }
    }
}
