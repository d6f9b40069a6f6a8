/*
 * Renders a walk-radius label off screen and returns it as a bitmap. The view is a
 * MaterialCardView that inflates walk_radius_text into itself and keeps the binding to reach its
 * text and container. getViewAsBitmap builds a detached instance with no attributes and then fills
 * it in. It must measure, then lay out, then draw, because drawing needs the measured size and
 * child positions from the first two steps.
 */
package com.calberio.homearoundme.ui.aroundme

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.card.MaterialCardView
import com.calberio.homearoundme.R
import com.calberio.homearoundme.databinding.WalkRadiusTextBinding
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.displayHtmlText

class WalkRadiusTextView(
    context: Context,
    attrs: AttributeSet?
) : MaterialCardView(context, attrs) {

    /**
     * The layout is inflated with this card as parent, and the binding attaches to the result, so
     * walkText and container are children of the card.
     */
    private val binding = WalkRadiusTextBinding.bind(inflate(context, R.layout.walk_radius_text, this))

    companion object {
        private const val CORNER_RADIUS_DP = 15

        fun getViewAsBitmap(context: Context, resources: Resources, text: String): Bitmap {
            val walkRadiusTextView = WalkRadiusTextView(context, null)
            walkRadiusTextView.binding.walkText.displayHtmlText(text)
            walkRadiusTextView.binding.container.radius = context.dp2px(CORNER_RADIUS_DP).toFloat()

            // The view is never attached to a window, so rootView resolves to the view itself.
            val v: View = walkRadiusTextView.rootView
            v.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Screen size is passed as raw measure specs
            v.measure(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
            // Layout places the children at their measured positions. Without it, draw would paint
            // them with no bounds.
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)

            // Bitmap.createBitmap throws if the measured width or height is 0, for example when
            // the text leaves the view empty.
            val bitmap = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(bitmap)
            v.draw(c)
            return bitmap
        }
    }
}
