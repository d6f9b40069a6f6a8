/*
 * Renders a centered message block: an animation from a raw resource, then three optional content
 * slots stacked top, middle and bottom. The second overload builds the top and middle slots from
 * nullable title and subtitle strings and forwards everything to the slot-based version.
 */
package com.calberio.design.compose.common

import androidx.annotation.RawRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.InstantTheme

@Composable
fun AnimationMessageView(
    @RawRes animationRes: Int,
    modifier: Modifier = Modifier,
    animationModifier: Modifier = Modifier,
    topContent: @Composable () -> Unit = {},
    middleContent: @Composable () -> Unit = {},
    bottomContent: @Composable () -> Unit = {}
) {
    // The 16dp padding is chained after the caller's modifier, so it sits inside any size the
    // caller sets.
    Column(
        modifier = modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ISLottieAnimation(
            rawRes = animationRes,
            modifier = animationModifier.aspectRatio(1f)
        )
        // The slots always run in this fixed order, and the default empty lambdas emit nothing.
        topContent()
        middleContent()
        bottomContent()
    }
}

@Composable
fun AnimationMessageView(
    @RawRes animation: Int,
    modifier: Modifier = Modifier,
    animationModifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    bottomContent: @Composable () -> Unit = {}
) = AnimationMessageView(
    animationRes = animation,
    modifier = modifier,
    animationModifier = animationModifier,
    topContent = {
        title?.let {
            // A null title skips both the spacer and the text, so no gap is left. With only a
            // subtitle, the layout is the animation, an 8dp gap, then the subtitle.
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6
            )
        }
    },
    middleContent = {
        subtitle?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = subtitle,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    },
    bottomContent = bottomContent
)

@Preview
@Composable
fun AnimationMessageViewPreview() {
    InstantTheme {
    }
}
