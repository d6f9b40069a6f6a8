/*
 * Lottie animation view of the design system: like ISLottieAnimation in Compose, it tints the
 * "PrimaryColor", "PrimaryColor10" and "SecondaryColor" layers with the theme's primary (and its
 * 40% lighter tone) and secondary colours, read from the view's context theme.
 */
package com.calberio.design.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

class ISLottieAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LottieAnimationView(context, attrs, defStyleAttr) {

    init {
        val primary = themeColor(androidx.appcompat.R.attr.colorPrimary)
        val secondary = themeColor(com.google.android.material.R.attr.colorSecondary)
        tint("PrimaryColor", primary)
        tint("PrimaryColor10", ColorUtils.blendARGB(primary, Color.WHITE, 0.4f))
        tint("SecondaryColor", secondary)
    }

    private fun themeColor(attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else Color.BLACK
    }

    private fun tint(layer: String, color: Int) {
        addValueCallback(
            KeyPath("**", layer, "Fond 1"),
            LottieProperty.COLOR_FILTER,
            LottieValueCallback(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)),
        )
    }
}
