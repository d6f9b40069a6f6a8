/*
 * Builds a Lottie animation view whose repeats depend on the accessibility state, and an alert
 * whose header container hosts a view built by the caller. paulAlert inflates the header layout,
 * lets the caller adjust it, then hands it to the alert builder.
 */
package com.calberio.design.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import android.view.accessibility.AccessibilityManager
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.calberio.design.databinding.AlertDialogWithAnimHeaderBinding
import com.calberio.design.tools.AlertBuilder
import com.calberio.design.tools.alert
import kotlin.math.floor
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Suppress("UNUSED")
fun createLottieAnimation(context: Context, @RawRes animation: Int, loop: Boolean = false): LottieAnimationView {
    return ISLottieAnimationView(context).apply {
        setAnimation(animation)
        val isAccessibilityEnabled = (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled
        // With accessibility on, repeatCount is the floored ratio, at least 1, and the loop flag
        // is ignored; a single repeat adds a listener that pauses once animatedFraction reaches
        // that ratio.
        if (isAccessibilityEnabled) {
            val desiredDuration = 5.seconds
            val animationMillis = LottieCompositionFactory.fromRawResSync(context, animation).value?.duration?.toDouble()
                ?: desiredDuration.inWholeMilliseconds.toDouble()
            val fraction = desiredDuration.inWholeMilliseconds.toDouble() / animationMillis
            val count = floor(fraction).coerceAtLeast(1.0).toInt()
            repeatCount = count
            if (count == 1) {
                addAnimatorUpdateListener {
                    if (it.animatedFraction >= fraction && isAnimating) {
                        pauseAnimation()
                    }
                }
            }
        } else if (loop) {
            repeatCount = LottieDrawable.INFINITE
        }
        // Playback starts right away, before the returned view is attached.
        playAnimation()
    }
}

@Suppress("UNUSED")
fun Context.paulAlert(
    paul: Paul.(Context) -> View,
    cancellable: Boolean = true,
    viewBinding: AlertDialogWithAnimHeaderBinding.() -> Unit = {},
    builder: AlertBuilder<*>.() -> Unit = {},
) = paulAlert(paul, withHeaderAnim = true, cancellable = cancellable, viewBinding = viewBinding, builder = builder)

/**
 * The same alert, where withHeaderAnim = false hides the animated header (the builder stays the
 * last parameter, so that the buttons can be given as a trailing lambda).
 */
fun Context.paulAlert(
    paul: Paul.(Context) -> View,
    withHeaderAnim: Boolean,
    cancellable: Boolean = true,
    viewBinding: AlertDialogWithAnimHeaderBinding.() -> Unit = {},
    builder: AlertBuilder<*>.() -> Unit = {},
) = alert {
    AlertDialogWithAnimHeaderBinding.inflate(LayoutInflater.from(this@paulAlert), null, false).run {
        // Invokes the paul lambda with Paul as receiver and the context as argument, and places
        // the view it returns in the animation container.
        animation.addView(Paul.paul(this@paulAlert))
        animation.isVisible = withHeaderAnim
        viewBinding(this)
        setCancelable(cancellable)
        setCustomView(root)
        // Runs last, so the caller's settings override cancelability and the custom view.
        builder()
    }
}
