/*
 * Builds property animations for views. One grows or shrinks a view's height through its layout
 * params and starts at once, and the other combines fade and scale animators into a set that the
 * caller starts.
 */
package com.ncapdevi.fragnav.tools

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

internal object AnimationTools {
    /**
     * Helper method to animate the height of a view from its current height to a new one
     */
    fun animateViewHeight(
        view: View?,
        endHeight: Int,
        duration: Long = 150,
        endAction: () -> Unit = {},
    ): AnimatorSet? {
        // A null view returns null, and endAction never runs.
        return if (view != null) {
            // The animation starts from the last measured height, not from layoutParams.height.
            // For example, going from a measured 0 to 300 over 150 ms sets the height to 0, then
            // to intermediate values, then to 300.
            val heightAnimator = ValueAnimator.ofInt(view.measuredHeight, endHeight).apply {
                this.duration = duration
                addUpdateListener { valueAnimator ->
                    val layoutParams = view.layoutParams
                    // Each frame writes the value into the existing layout params and requests a
                    // layout pass so the new height takes effect.
                    layoutParams.height = valueAnimator.animatedValue as Int
                    view.requestLayout()
                }
            }

            AnimatorSet().apply {
                play(heightAnimator)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        endAction()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
        } else {
            null
        }
    }

    internal fun createAnimator(view: View, opacity: Float, scale: Float): AnimatorSet {
        val survivalList = mutableListOf<Animator>()

        // Each animator has only an end value, so it starts from the view's current alpha or
        // scale.
        ObjectAnimator.ofFloat(view, View.ALPHA, opacity).apply {
            duration = 200
            survivalList.add(this)
        }

        ObjectAnimator.ofFloat(view, View.SCALE_X, scale).apply {
            duration = 200
            survivalList.add(this)
        }

        ObjectAnimator.ofFloat(view, View.SCALE_Y, scale).apply {
            duration = 200
            survivalList.add(this)
        }

        // The set is returned unstarted, so the caller decides when to start it.
        val set = AnimatorSet()
        set.playTogether(survivalList)
        return set
    }
}
