/*
 * Renders a Lottie animation loaded from a raw resource, recoloring the layers reached by three
 * key paths with colors from the current MaterialTheme palette, and adds a themed preview of it.
 * Theme colors are read on each composition and turned into SRC_ATOP color filters. The filters
 * are passed as dynamic properties alongside the playback arguments, which go to LottieAnimation
 * unchanged. The composition loads asynchronously from the resource id, so nothing is drawn until
 * it is ready.
 */
package com.calberio.design.compose.common

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.RawRes
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.calberio.design.compose.ui.InstantTheme

/**
 * Plays a Lottie animation from the raw resources directory.
 *
 * This composable wraps the [LottieAnimation] composable from the Lottie library to display an animation. It fetches the animation
 * composition from a raw resource and allows for customization of playback properties such as speed and number of iterations.
 * The "PrimaryColor", "PrimaryColor10" and "SecondaryColor" layers of the animation are tinted with the current theme colors.
 *
 * @param modifier Modifier to be applied to the [ISLottieAnimation].
 * @param rawRes RawRes identifier of the animation resource.
 * @param contentScale The [ContentScale] used to determine how the animation is scaled within the [ISLottieAnimation].
 * @param isPlaying Boolean indicating whether the animation is currently playing.
 * @param restartOnPlay If true, the animation will restart from the beginning when it starts playing.
 * @param speed Speed of the animation. 1.0 is normal speed, and 2.0 would be double speed.
 * @param iterations Number of times the animation should be played.
 * @param reverseOnRepeat If true, the animation will play in reverse on every repeat cycle ([iterations] &gt; 1).
 * @param applyOpacityToLayers If true, the animation view applies transparency to whole layers. Otherwise, each individual element of
 *   each layer is made transparent to achieve the final opacity.
 * @param enableMergePaths Enables merge paths within the animation.
 * @param alignment Alignment to determine the placement of the animation within the composable.
 */
@Composable
fun ISLottieAnimation(
    @RawRes rawRes: Int,
    modifier: Modifier = Modifier,
    isPlaying: Boolean = true,
    restartOnPlay: Boolean = true,
    speed: Float = 1f,
    iterations: Int = 1,
    reverseOnRepeat: Boolean = false,
    applyOpacityToLayers: Boolean = false,
    enableMergePaths: Boolean = false,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // The delegated value is null until the raw resource has been parsed, and LottieAnimation
    // draws nothing while it is null.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
    // This is a var because it is darkened below when it equals the secondary color.
    var primaryColor = MaterialTheme.colors.primary.toArgb()
    val secondaryColor = MaterialTheme.colors.secondary.toArgb()
    // This blends the color 40% toward white, using the primary color before the equality check,
    // so it never reflects the darkening. For example, a channel of 200 becomes 200*0.6 + 255*0.4
    // = 222.
    val primaryColor10 = ColorUtils.blendARGB(primaryColor, Color.WHITE, 0.4f)
    // Darken the primary color so it stays distinguishable from the secondary one
    if (primaryColor == secondaryColor) {
        // This blends the color 20% toward black: each RGB channel is scaled to 80%, so 200
        // becomes 160. A fully opaque color stays opaque because alpha blends toward black's 255.
        primaryColor = ColorUtils.blendARGB(primaryColor, Color.BLACK, 0.2f)
    }
    // SRC_ATOP keeps each layer's own alpha while replacing its color. The leading "**" wildcard
    // lets each path match those layer names at any depth in the composition.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR_FILTER,
            value = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP),
            keyPath = arrayOf("**", "PrimaryColor", "Fond 1"),
        ),
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR_FILTER,
            value = PorterDuffColorFilter(primaryColor10, PorterDuff.Mode.SRC_ATOP),
            keyPath = arrayOf("**", "PrimaryColor10", "Fond 1"),
        ),
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR_FILTER,
            value = PorterDuffColorFilter(secondaryColor, PorterDuff.Mode.SRC_ATOP),
            keyPath = arrayOf("**", "SecondaryColor", "Fond 1"),
        ),
    )

    // Every playback argument is forwarded as given; only composition and dynamicProperties come
    // from this function's own work.
    LottieAnimation(
        composition = composition,
        modifier = modifier,
        isPlaying = isPlaying,
        restartOnPlay = restartOnPlay,
        speed = speed,
        alignment = alignment,
        iterations = iterations,
        applyOpacityToLayers = applyOpacityToLayers,
        reverseOnRepeat = reverseOnRepeat,
        enableMergePaths = enableMergePaths,
        dynamicProperties = dynamicProperties,
        contentScale = contentScale,
    )
}

@InstantThemePreview
@Composable
fun ISLottieAnimationPreview() {
    InstantTheme {
        // This previews the bundled loading animation inside InstantTheme, with opacity applied to
        // whole layers.
        ISLottieAnimation(rawRes = R.raw.loading_icon_raw, applyOpacityToLayers = true)
    }
}
