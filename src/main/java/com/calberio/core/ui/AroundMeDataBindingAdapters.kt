/*
 * Binding adapters that let layouts set text colours, info icons and circular icons straight from
 * XML attributes. Each adapter picks a source in priority order: a colour string over a colour
 * resource, a present drawable over a hidden view, and a remote image over a locally tinted circle
 * drawable.
 */
package com.calberio.core.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.BindingAdapter
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.calberio.core.data.transport.getDrawableCircle
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatColorList

object AroundMeDataBindingAdapters {
    @BindingAdapter("textColor", "primaryColor")
    @JvmStatic
    fun textColor(view: TextView, @ColorRes color: Int, primaryColor: String?) {
        if (primaryColor != null) {
            val parsedColor = Color.parseColor(primaryColor)
            view.setTextColor(ColorStateList.valueOf(parsedColor))
        } else if (color != 0) {
            view.setTextColor(view.context.getCompatColorList(color))
        }
    }

    /**
     * Because requireAll is false, a layout may set only one of the two attributes, and a missing
     * one arrives as null.
     */
    @BindingAdapter("imageInfo", "imageInfoTint", requireAll = false)
    @JvmStatic
    fun imageInfo(view: ImageView, @DrawableRes image: Int?, @ColorRes imageTint: Int?) {
        // A null image hides the view with GONE, so it takes no space in the layout.
        if (image != null) {
            view.visibility = View.VISIBLE
            view.setImageResource(image)
        } else {
            view.visibility = View.GONE
        }
        // The tint is applied independently of the image, so a null tint keeps whatever tint the
        // view already had.
        if (imageTint != null) {
            ImageViewCompat.setImageTintList(
                view,
                ColorStateList.valueOf(ContextCompat.getColor(view.context, imageTint))
            )
        }
    }

    @BindingAdapter(value = ["dataIcon", "dataIconColor", "dataIconUrl"], requireAll = false)
    @JvmStatic
    fun setIconFromIconColorAndOperator( // TODO: RENAME WITH LETTER
        view: ImageView,
        @DrawableRes iconRes: Int,
        @ColorRes colorRes: Int,
        imageUrl: String? = null
    ) {
        if (imageUrl != null) {
            // Coil enqueues the request and fills the view later, cropping the image into a
            // circle.
            view.context.imageLoader.enqueue(
                ImageRequest.Builder(view.context)
                    .data(imageUrl)
                    .target(view)
                    .apply { transformations(CircleCropTransformation()) }.build()
            )
            // Without a current drawable, fall back to the coloured circle icon
            view.drawable?.let {
                DrawableCompat.setTintList(it, null)
                return
            }
        }
        // This path is taken when there is no URL, or when a URL is given but the view has no
        // drawable yet.
        view.setImageDrawable(
            view.context.getDrawableCircle(
                iconRes,
                view.context.getCompatColor(colorRes)
            )
        )
    }
}
