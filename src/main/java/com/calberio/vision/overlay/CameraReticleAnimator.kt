/*
 * The ripple that pulses around the reticle while the camera looks for a barcode: over each
 * 1.3-second cycle the ripple fades in, grows and fades out, its stroke thinning as it grows. The
 * overlay is redrawn on every frame of the animation.
 */
package com.calberio.vision.overlay

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class CameraReticleAnimator(graphicOverlay: GraphicOverlay) {

    /** 0 to 1: opacity of the ripple. */
    var rippleAlphaScale = 0f
        private set
    /** 0 to 1: how far the ripple has grown. */
    var rippleSizeScale = 0f
        private set
    /** 1 down to 0.5: ripple stroke width relative to its starting width. */
    var rippleStrokeWidthScale = 1f
        private set

    private val animatorSet: AnimatorSet

    init {
        val fadeIn = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_RIPPLE_FADE_IN_MS)
        fadeIn.addUpdateListener { rippleAlphaScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }
        val fadeOut = ValueAnimator.ofFloat(1f, 0f).setDuration(DURATION_RIPPLE_FADE_OUT_MS)
        fadeOut.startDelay = START_DELAY_RIPPLE_FADE_OUT_MS
        fadeOut.addUpdateListener { rippleAlphaScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }
        val expand = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_RIPPLE_EXPAND_MS)
        expand.startDelay = START_DELAY_RIPPLE_EXPAND_MS
        expand.interpolator = FastOutSlowInInterpolator()
        expand.addUpdateListener { rippleSizeScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }
        val stroke = ValueAnimator.ofFloat(1f, 0.5f).setDuration(DURATION_RIPPLE_STROKE_WIDTH_SHRINK_MS)
        stroke.startDelay = START_DELAY_RIPPLE_STROKE_WIDTH_SHRINK_MS
        stroke.interpolator = FastOutSlowInInterpolator()
        stroke.addUpdateListener { rippleStrokeWidthScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }
        val restart = ValueAnimator.ofInt(0, 0).setDuration(DURATION_RESTART_DORMANCY_MS)
        restart.startDelay = START_DELAY_RESTART_DORMANCY_MS
        animatorSet = AnimatorSet()
        animatorSet.playTogether(fadeIn, fadeOut, expand, stroke, restart)
    }

    fun start() {
        if (!animatorSet.isRunning) animatorSet.start()
    }

    fun cancel() {
        animatorSet.cancel()
        rippleAlphaScale = 0f
        rippleSizeScale = 0f
        rippleStrokeWidthScale = 1f
    }

    private companion object {
        const val DURATION_RIPPLE_FADE_IN_MS = 333L
        const val DURATION_RIPPLE_FADE_OUT_MS = 500L
        const val DURATION_RIPPLE_EXPAND_MS = 833L
        const val DURATION_RIPPLE_STROKE_WIDTH_SHRINK_MS = 833L
        const val DURATION_RESTART_DORMANCY_MS = 1333L
        const val START_DELAY_RIPPLE_FADE_OUT_MS = 667L
        const val START_DELAY_RIPPLE_EXPAND_MS = 333L
        const val START_DELAY_RIPPLE_STROKE_WIDTH_SHRINK_MS = 333L
        const val START_DELAY_RESTART_DORMANCY_MS = 1167L
    }
}
