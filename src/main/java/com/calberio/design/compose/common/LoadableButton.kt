/*
 * Builds Compose buttons that can show a loading state. Two loader composables play a looping
 * Lottie animation only while their loading flag is true, and render nothing otherwise.
 * LoadableButton wraps a Material Button and turns off clicks while loading. It places a loader,
 * then an animated gap, then the content in the button's row. The gap and the content's visibility
 * are both derived from the same loading and showContentOnLoad flags.
 */
package com.calberio.design.compose.common

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieConstants
import com.calberio.design.R

/**
 * Draws the pill-style inline loader, which repeats until loading turns false and the animation
 * leaves the composition; the caller's modifier is passed straight through.
 */
@Composable
public fun LoaderWithPill(
    loading: Boolean,
    modifier: Modifier = Modifier,
) {
    if (loading) ISLottieAnimation(
        rawRes = R.raw.anim_loader_inline_with_pill,
        modifier = modifier,
        iterations = LottieConstants.IterateForever
    )
}

/**
 * Used by LoadableButton's default loader. Because the loader lambda always runs, this function's
 * own loading check is what keeps it hidden when the button is idle.
 */
@Composable
public fun DefaultLoader(
    loading: Boolean,
    modifier: Modifier = Modifier,
) {
    if (loading) ISLottieAnimation(
        rawRes = R.raw.anim_loader_inline,
        modifier = modifier,
        iterations = LottieConstants.IterateForever
    )
}

/**
 * A Composable Button with support of loading state
 *
 * @param loading whether button is in loading state.
 * @param onClick callback, called when this button is clicked.
 * @param modifier the modifier to apply to this layout.
 * @param showContentOnLoad whether the button display content when loading.
 * @param enabled controls the enabled state of this button. When `false`, this button will not
 * be clickable and will appear disabled.
 * @param interactionSource the [MutableInteractionSource] for observing and
 * emitting [Interaction]s for this button. You can use this to change the button's appearance
 * or preview the button in different states.
 * @param elevation the ButtonElevation used to resolve the elevation for this button in different states.
 * This controls the size of the shadow below the button. See [ButtonDefaults.elevation].
 * @param shape defines the shape of this button's container and shadow (when using [elevation]).
 * @param border the border to draw around the container of this button
 * @param colors [ButtonColors] that will be used to resolve the background and content color for
 * this button in different states. See [ButtonDefaults.buttonColors].
 * @param contentPadding the spacing values to apply internally between the container and the content.
 * @param loader the loader to display during loading.
 * @param content the content displayed inside the button.
 */
@Composable
public fun LoadableButton(
    loading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showContentOnLoad: Boolean = true,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    loader: @Composable RowScope.() -> Unit = {
        DefaultLoader(
            loading = loading,
            modifier = Modifier.aspectRatio(1f)
        )
    },
    content: @Composable RowScope.() -> Unit,
) {
    // The gap is 24dp only when the loader and the content are both visible, and 0dp otherwise.
    // Changes between the two values are animated rather than jumping, so the content slides when
    // loading toggles.
    val animation by animateDpAsState(targetValue = if (loading && showContentOnLoad) 24.dp else 0.dp)
    // Minimum intrinsic height lets a loader using aspectRatio(1f) take the row's content height
    // and stay square. The button is disabled while loading, even if enabled is true, so onClick
    // cannot fire twice during a load.
    Button(
        onClick = onClick,
        modifier = modifier.height(IntrinsicSize.Min),
        enabled = enabled && !loading,
        interactionSource = interactionSource,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = colors,
        contentPadding = contentPadding
    ) {
        // Called on every composition whatever the loading value, so a custom loader must hide
        // itself when not loading.
        loader()
        Spacer(modifier = Modifier.width(animation))
        // Reduces to showContentOnLoad || !loading. For example, loading=true with
        // showContentOnLoad=false hides the content and leaves a 0dp gap, so only the loader
        // shows.
        if ((showContentOnLoad && loading) || !loading) content()
    }
}

/**
 * Previews the idle state: the default loader draws nothing, the gap is 0dp and the empty content
 * is shown.
 */
@Composable
@Preview(showBackground = true)
public fun LoadableButtonPreviewNotLoading() {
    LoadableButton(
        loading = false,
        onClick = { },
        content = { }
    )
}

@Composable
@Preview(showBackground = true)
public fun LoadableButtonLoading() {
    // Loading starts as true, so the preview opens in the disabled loading state with an empty
    // loader and a 24dp gap.
    val (loading, setLoading) = remember { mutableStateOf(true) }
    LoadableButton(
        loading = loading,
        onClick = { setLoading(!loading) },
        loader = { },
        content = { }
    )
}
