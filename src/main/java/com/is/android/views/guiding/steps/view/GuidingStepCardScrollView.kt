/*
 * The scrolling frame of one guidance card in the steps pager. It tells how much of the card is
 * visible (the map's bottom padding follows it), brings the card back to its top edge after a
 * page change unless the user scrolled it meanwhile, and lets touches outside the card go through
 * to the map.
 */
package com.`is`.android.views.guiding.steps.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.`is`.android.R
import kotlin.math.max
import kotlin.math.min

class GuidingStepCardScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    /** Cleared when the user scrolls the card, so that the pager does not scroll it back. */
    var shouldScrollToEdgeOfCurrentVisibleCardHeight: Boolean = true

    private val card: View?
        get() = findViewById(R.id.guiding_step_card)

    /** Pixels of the card shown in this frame (0 before layout). */
    fun getCurrentCardVisibleHeight(): Int {
        val card = card ?: return 0
        val top = max(0, card.top - scrollY)
        val bottom = min(height, card.bottom - scrollY)
        return max(0, bottom - top)
    }

    fun scrollToEdgeOfCurrentVisibleCardHeight() {
        smoothScrollTo(0, 0)
    }

    /** True for a touch outside the card, which belongs to the map under it. */
    fun shouldIgnoreEvent(ev: MotionEvent): Boolean {
        val card = card ?: return true
        val y = ev.y + scrollY
        return y < card.top || y > card.bottom
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) shouldScrollToEdgeOfCurrentVisibleCardHeight = false
        return super.onTouchEvent(ev)
    }
}
