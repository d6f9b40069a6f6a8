/*
 * Provides a vertical LinearLayout that shows or hides its content by animating its height between
 * zero and its full measured height. It can also fade and slide each child in sequence and rotate
 * a separately supplied arrow view. Public toggle, expand and collapse all go through setExpanded,
 * which rotates the arrow and records isExpanded. setExpanded then either switches visibility
 * directly or builds an AnimatorSet through animateSize and starts it. The animatorSet and
 * childAnimators fields hold the running animations, so each new run, and a configuration change,
 * can cancel the previous one. The expanded flag survives state saving through a Bundle that wraps
 * the superclass state.
 */
package com.calberio.design.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.calberio.design.R
import com.calberio.design.tools.dp2px

open class StopsExpandableLayout : LinearLayout {

    /**
     * Alpha and translation animators from the last child animation, two per child, kept so the
     * next animateSubviews call can cancel them first.
     */
    private var childAnimators: MutableList<ValueAnimator> = arrayListOf()
    /**
     * Size animation built by animateSize and started by setExpanded; null until the first
     * animated change, then cancelled and replaced on each one.
     */
    private var animatorSet: AnimatorSet? = null

    private val interpolator = FastOutSlowInInterpolator()

    /**
     * Duration in millis used by animation
     */
    private var duration: Int = DEFAULT_DURATION
    /**
     * Width passed to dp2px and subtracted from the parent width in setNormalDimensions; changing
     * it affects the next expansion.
     */
    var compoundDrawableWidth = 22
    /**
     * Starting horizontal offset for children that animate in; init makes it negative, so children
     * slide from the left back to zero.
     */
    private var childAnimTransXDelta = 0

    /**
     * Check if the layout is expanded or not
     */
    var isExpanded: Boolean = false
        /**
         * Written only by setExpanded and state restore, so it reflects the last requested state
         * rather than animation progress.
         */
        private set

    /**
     * Optional view rotated by setArrowState; while null, arrow handling is skipped.
     */
    private var arrowView: View? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Reads sel_duration and sel_expanded when XML attributes are given, falling back to 800 ms
     * and collapsed, then applies that state without animation.
     */
    private fun init(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.StopsExpandableLayout)
            duration = a.getInt(
                R.styleable.StopsExpandableLayout_sel_duration, DEFAULT_DURATION
            )
            isExpanded =
                a.getBoolean(R.styleable.StopsExpandableLayout_sel_expanded, false)
            a.recycle()
        }
        childAnimTransXDelta = -dp2px(context, 40f)
        // Because animate is false, setExpanded does not return early even though expand equals
        // isExpanded, so visibility and arrow rotation are set from the start.
        setExpanded(isExpanded, animate = false, animateChildren = false, endRunnable = null)
    }

    /**
     * Stores the expanded flag next to the superclass state; onRestoreInstanceState relies on this
     * exact Bundle shape.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val bundle = Bundle()
        bundle.putBoolean(KEY_EXPANDED, isExpanded)
        bundle.putParcelable(KEY_SUPER_STATE, superState)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast assumes the state came from onSaveInstanceState above; any other Parcelable
        // throws ClassCastException.
        val bundle = state as Bundle
        setExpanded(
            bundle.getBoolean(KEY_EXPANDED),
            animate = false,
            animateChildren = false,
            endRunnable = null
        )
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE))
    }

    /**
     * Cancels any running height animation before the superclass handles the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (animatorSet != null) {
            animatorSet!!.cancel()
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Toggle the layout expansion state with an animation
     *
     * @param animate         Enable the animation
     * @param animateChildren Enable the sub view animation
     * @param endRunnable     Runnable to trigger on end of animation
     */
    @JvmOverloads
    fun toggle(
        animate: Boolean,
        animateChildren: Boolean = false,
        endRunnable: Runnable? = null,
        onEnd: (Int) -> Unit = {}
    ) {

        // An expanded layout collapses and a collapsed one expands.
        if (isExpanded) {
            collapse(animate, animateChildren, endRunnable, onEnd)
        } else {
            expand(animate, animateChildren, endRunnable, onEnd)
        }
    }

    /**
     * Overload for callers passing an end Runnable without choosing child animation; children are
     * never animated through it.
     */
    fun toggle(
        animate: Boolean,
        endRunnable: Runnable,
        onEnd: (Int) -> Unit = {}
    ) {

        if (isExpanded) {
            collapse(animate, animateChildren = false, endRunnable = endRunnable, onEnd = onEnd)
        } else {
            expand(animate, animateChildren = false, endRunnable = endRunnable, onEnd = onEnd)
        }
    }

    /**
     * Expand the layout
     *
     * @param animate         Enable the animation
     * @param animateChildren Enable the sub view animation
     * @param endRunnable     Runnable to trigger on end of animation
     */
    @JvmOverloads
    fun expand(
        animate: Boolean = true,
        animateChildren: Boolean = false,
        endRunnable: Runnable? = null,
        onEnd: (Int) -> Unit = {}
    ) {
        setExpanded(
            true,
            animate = animate,
            animateChildren = animateChildren,
            endRunnable = endRunnable,
            onEnd = onEnd
        )
    }

    /**
     * Collapse the layout
     *
     * @param animate         Enable the animation
     * @param animateChildren Enable the sub view animation
     * @param endRunnable     Runnable to trigger on end of animation
     */
    @JvmOverloads
    fun collapse(
        animate: Boolean = true,
        animateChildren: Boolean = false,
        endRunnable: Runnable? = null,
        onEnd: (Int) -> Unit = {}
    ) {
        setExpanded(
            false,
            animate = animate,
            animateChildren = animateChildren,
            endRunnable = endRunnable,
            onEnd = onEnd
        )
    }

    /**
     * Set the duration that should be used by the animator
     *
     * @param duration Duration used by the animator
     */
    fun setDuration(duration: Int) {
        // Takes effect on the next animated change; a running AnimatorSet keeps the duration it
        // was built with.
        this.duration = duration
    }

    /**
     * Set the layout expanded status
     *
     * @param expand          Check for expanded state
     * @param animate         Enable the animation
     * @param animateChildren Enable the sub view animation
     * @param endRunnable     Runnable to trigger on end of animation
     */
    private fun setExpanded(
        expand: Boolean,
        animate: Boolean,
        animateChildren: Boolean,
        endRunnable: Runnable?,
        onEnd: (Int) -> Unit = {}
    ) {

        // If animation required the status N-1 is equal to the status N
        if (animate && expand == isExpanded) {
            return
        }
        // Rotation uses the requested state before isExpanded changes: 0 degrees when expanding,
        // 180 when collapsing.
        setArrowState(animate, expand)

        // Must be set before animateSubviews, which reads isExpanded to pick delays and targets.
        isExpanded = expand

        if (animate) {

            // If expansion is required the height of the layout must be measured
            if (expand) {
                // measuredHeight is refreshed to the full content height before it becomes the
                // animation target.
                setNormalDimensions()
            }
            // onEnd receives half the new height on every frame of the animation.
            animateSize(this, if (expand) measuredHeight else 0, onEnd)
            if (animateChildren) {
                animateSubviews()
            }
            // animateSize has just created the set; endRunnable runs when it ends, which Android
            // also reports after a cancel.
            animatorSet?.apply {
                start()
                addListener(SetExpandedAnimatorListener(endRunnable))
            }
        } else {
            // Without animation the change is immediate; a height left at 0 by an animated
            // collapse is restored to the measured content height.
            if (expand && layoutParams?.height == 0) {
                setNormalDimensions()
                layoutParams.height = measuredHeight
                requestLayout()
            }
            visibility = if (expand) View.VISIBLE else View.GONE
        }
    }

    /**
     * Measure the view
     */
    private fun setNormalDimensions() {
        // The parent must be a ViewGroup, or this cast throws.
        val parent = parent as ViewGroup
        val width = parent.width
        // Width is capped at the parent width minus compoundDrawableWidth, and the height spec is
        // UNSPECIFIED so children report their full natural height.
        measure(View.MeasureSpec.makeMeasureSpec(
            width - dp2px(parent.context, compoundDrawableWidth),
            View.MeasureSpec.AT_MOST
        ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    /**
     * Animate the sub views with x translation and transparency
     */
    private fun animateSubviews() {
        // Stops earlier child animators so two runs never drive the same alpha or translation at
        // once.
        for (animator in childAnimators) {
            animator.cancel()
        }
        childAnimators.clear()

        val childCount = childCount

        for (i in 0 until childCount) {

            // Integer delays stagger children over half the duration. With duration 800 and 4
            // children, expanding gives 100, 200, 300 and 400 ms from top to bottom. Collapsing
            // gives 300, 200, 100 and 0 ms, so the last child leaves first.
            val childDelay = if (isExpanded) {
                100 + duration * i / childCount / 2
            } else {
                (childCount - 1 - i) * duration / childCount / 2
            }

            val view = getChildAt(i)
            view.clearAnimation()

            // Expanding children start transparent and shifted left; collapsing children animate
            // from their current values.
            if (isExpanded) {
                view.alpha = 0f
                view.translationX = childAnimTransXDelta.toFloat()
            }

            // Alpha
            val fadeAnim = ObjectAnimator.ofFloat(view, "alpha", if (isExpanded) 1f else 0f)
            fadeAnim.startDelay = childDelay.toLong()
            // Each child motion lasts half the total, for example 400 ms with the 800 ms default.
            fadeAnim.duration = (duration / 2).toLong()
            fadeAnim.interpolator = interpolator
            fadeAnim.start()

            // X translation
            val transXAnim = ObjectAnimator.ofFloat(
                view,
                "translationX",
                if (isExpanded) 0f else childAnimTransXDelta.toFloat()
            )
            transXAnim.startDelay = childDelay.toLong()
            transXAnim.duration = (duration / 2).toLong()
            transXAnim.interpolator = interpolator
            transXAnim.start()

            childAnimators.add(fadeAnim)
            childAnimators.add(transXAnim)
        }
    }

    /**
     * Animate the layout size
     *
     * @param view         View to animate
     * @param targetHeight Target height
     */
    @SuppressLint("WrongConstant")
    private fun animateSize(view: View, targetHeight: Int, onUpdate: (Int) -> Unit = {}) {
        // Cancels the previous set so its update listener stops writing heights before the new one
        // takes over.
        if (animatorSet != null) {
            animatorSet!!.cancel()
        }
        animatorSet = AnimatorSet()
        animatorSet!!.interpolator = interpolator
        animatorSet!!.duration = duration.toLong()

        // Starts from the current height, so reversing mid-animation continues from the present
        // size.
        val valueAnimator = ValueAnimator.ofInt(view.height, targetHeight)
        valueAnimator.addUpdateListener { vAnimator ->
            val newHeight = vAnimator.animatedValue as Int
            view.layoutParams.height = newHeight
            // Receives half the height, for example 150 for a 300 px frame.
            onUpdate(newHeight / 2)
            view.requestLayout()
        }
        valueAnimator.addListener(AnimateSizeAnimatorListener(view, targetHeight))
        animatorSet?.playTogether(valueAnimator)
    }

    /**
     * Set arrow view to manage animation
     *
     * @param arrowView Arrow view
     */
    fun setArrowView(arrowView: View) {
        this.arrowView = arrowView
    }

    /**
     * Set arrow rotation
     *
     * @param animate  Enable animation
     * @param expanded Check for rotation
     */
    private fun setArrowState(animate: Boolean, expanded: Boolean) {
        animateArrowView(arrowView, if (expanded) 0 else 180, animate)
    }

    /**
     * Runs the caller's endRunnable when the size animation ends; with no runnable it does
     * nothing.
     */
    private class SetExpandedAnimatorListener(var endRunnable: Runnable?) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            if (endRunnable != null) {
                endRunnable!!.run()
            }
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * VISIBLE at start and end when the target height is positive; GONE at start and end when it
     * is 0.
     */
    private class AnimateSizeAnimatorListener(var view: View, var targetHeight: Int) :
        Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            view.visibility = if (targetHeight > 0) View.VISIBLE else View.GONE
        }

        override fun onAnimationEnd(animation: Animator) {
            if (targetHeight == 0) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
         */
        const val KEY_EXPANDED = "expanded"
        const val KEY_SUPER_STATE = "super_state"
        /**
         * Animation length in ms used when no sel_duration attribute is given.
         */
        private const val DEFAULT_DURATION = 800

        /**
         * Animate arrow view drawable
         *
         * @param curr    Arrow view
         * @param degCurr Rotation to apply
         * @param animate Enable animation
         */
        private fun animateArrowView(curr: View?, degCurr: Int, animate: Boolean) {
            if (curr == null)
                return

            if (animate) {
                // The animated rotation takes its duration from an integer resource, independent
                // of the layout's own duration, and the ViewPropertyAnimator starts it without an
                // explicit start call.
                ViewCompat.animate(curr)
                    .rotation(degCurr.toFloat())
                    .setDuration(curr.resources.getInteger(R.integer.roadmap_v2_expandable_anim_duration_small).toLong())
            } else {
                curr.rotation = degCurr.toFloat()
            }
        }
    }
}
