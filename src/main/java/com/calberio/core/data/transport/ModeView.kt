/*
 * Shows a circular icon for a transport mode or point-of-interest category. The icon can come from
 * a mode name in the XML mode attribute at inflation, from a mode or category, from a drawable
 * resource tinted with a color, or from a URL loaded with Coil. For the URL case, a local circle
 * drawable is the error fallback. Each setter replaces whatever the view is showing.
 */
package com.calberio.core.data.transport

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat

import coil.imageLoader
import coil.request.ImageRequest

import com.calberio.core.R
import com.calberio.model.core.data.place.PointOfInterestSubCategory
import com.calberio.model.core.data.transport.Modes

class ModeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // The layout editor shows a bike placeholder, which a valid XML mode attribute still
        // overrides.
        if (isInEditMode) {
            setDrawableFor(Modes.BIKE)
        }
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ModeIconView, 0, 0)
        // If fromEnumNullable returns null, the image is left unchanged.
        styledAttributes.getString(R.styleable.ModeIconView_mode)?.let { name ->
            Modes.fromEnumNullable(name)?.let { setDrawableFor(it) }
        }

        // The TypedArray is returned here, so every attribute read must come before this line.
        styledAttributes.recycle()
    }

    fun setDrawableFor(mode: Modes) {
        setImageDrawable(mode.getDrawableCircle(context))
    }

    fun setDrawableFor(poi: PointOfInterestSubCategory) {
        setImageDrawable(poi.getDrawableCircle(context))
    }

    fun setDrawableFor(
        mode: Modes? = null,
        iconUrl: String?,
        @DrawableRes assetRes: Int,
        @ColorInt colorInt: Int
    ) {
        // Fallback shown when the remote icon cannot be loaded
        val error: Drawable? = if(mode != null){
            // If the mode has no circle drawable, the tinted resource is used instead.
            mode.getDrawableCircle(context) ?: context.getDrawableCircle(assetRes, colorInt)
        }else{
            context.getDrawableCircle(assetRes, colorInt)
        }
        val imageLoader = context.imageLoader
        val request = ImageRequest.Builder(context)
            .data(iconUrl)
            .target(this)
            .error(error)
            .build()
        // The load runs asynchronously, and the view receives the icon, or the fallback, only when
        // it finishes.
        imageLoader.enqueue(request)
        // This runs before the load finishes, so it clears the tint of the drawable shown at this
        // moment.
        drawable?.let { DrawableCompat.setTintList(it, null) }
    }

    fun setDrawableFor(
        @DrawableRes assetRes: Int,
        @ColorInt colorInt: Int,
        reverseColors: Boolean = false,
        iconInsets: Int = 0
    ) {
        setImageDrawable(
            context.getDrawableCircle(
                assetRes,
                colorInt,
                DrawableParameters(
                    reverseColors = reverseColors,
                    iconInsets = iconInsets
                )
            )
        )
    }


}
