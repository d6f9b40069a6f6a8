/*
 * Gives a home card's view its options: rounded top corners for the first card of a run, rounded
 * bottom corners for the last (16 dp, or 24 dp when extra large), a shadow when asked, and the
 * run's outer margins above the first card and below the last. A MaterialCardView takes them on
 * its own shape and elevation; any other view gets a surface-coloured shape as background.
 */
package com.calberio.core.feature.home

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.`is`.android.sharedextensions.dp2px

fun applyOptionsToView(options: HomeItem.CardOptions, view: View) {
    val context = view.context
    val radius = context.dp2px(if (options.isXLargeCornerNeeded) 24 else 16).toFloat()
    val top = if (options.isFirstItem) radius else 0f
    val bottom = if (options.isLastItem) radius else 0f
    val shape = ShapeAppearanceModel.builder()
        .setTopLeftCorner(CornerFamily.ROUNDED, top)
        .setTopRightCorner(CornerFamily.ROUNDED, top)
        .setBottomLeftCorner(CornerFamily.ROUNDED, bottom)
        .setBottomRightCorner(CornerFamily.ROUNDED, bottom)
        .build()
    val elevation = if (options.isShadowNeeded) context.dp2px(4).toFloat() else 0f
    if (view is MaterialCardView) {
        view.shapeAppearanceModel = shape
        view.cardElevation = elevation
    } else {
        view.background = MaterialShapeDrawable(shape).apply {
            fillColor = android.content.res.ColorStateList.valueOf(
                MaterialColors.getColor(view, com.google.android.material.R.attr.colorSurface, android.graphics.Color.WHITE)
            )
        }
        ViewCompat.setElevation(view, elevation)
    }
    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
        params.topMargin = if (options.isTopMarginRequired) context.dp2px(options.marginDp) else 0
        params.bottomMargin = if (options.isBottomMarginRequired) context.dp2px(options.marginDp) else 0
        view.layoutParams = params
    }
}
