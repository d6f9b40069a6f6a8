/*
 * Lets a bottom sheet built on a MaterialCardView pass drags to its Compose content. The owner
 * supplies a ComposeScrollable, and every intercepted touch is checked against each direct
 * ComposeView child of the card before the base AnchorBottomSheetBehavior may claim it.
 */
package com.calberio.homearoundme.util.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.card.MaterialCardView
import com.calberio.core.util.behaviors.AnchorBottomSheetBehavior

class ComposeAwareAnchorBottomSheetBehaviour<V : MaterialCardView> : AnchorBottomSheetBehavior<V> {

    /**
     * The sheet's owner sets this. While it is null the check below never returns false, so every
     * touch goes to the base behavior.
     */
    var composeScrollable: ComposeScrollable? = null

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        // Returning false leaves the touch event to the Compose content instead of dragging the sheet.
        // This happens when the event hits a ComposeView (or is a cancel) while that content can still
        // scroll and the sheet is expanded.
        val cardViewGroup = child as ViewGroup
        (0 until cardViewGroup.childCount)
            .forEach { index ->
                val childView: View = cardViewGroup.getChildAt(index)
                if (childView is ComposeView) {
                    // Builds the child's on-screen rectangle from its location and size. For
                    // example, location (0, 900) with size 1080x600 gives right 1080 and bottom
                    // 1500. Points on an edge count as outside because all four tests are strict.
                    val location = IntArray(2)
                    childView.getLocationOnScreen(location)
                    val left = location[0]
                    val top = location[1]
                    val right = childView.width + left
                    val bottom = childView.height + top
                    // Because && binds tighter than ||, an ACTION_CANCEL passes this test wherever
                    // it lands.
                    if (event.rawX > left &&
                        event.rawX < right &&
                        event.rawY > top &&
                        event.rawY < bottom
                        || event.action == MotionEvent.ACTION_CANCEL
                    ) {
                        val scrollable = this.composeScrollable
                        // state 3: sheet expanded
                        if (scrollable != null && scrollable.canScroll() && this.state == 3) {
                            return false
                        }
                    }
                }
            }
        return super.onInterceptTouchEvent(parent, child, event)
    }

    interface ComposeScrollable {
        fun canScroll(): Boolean
    }


}
