/*
 * Shows a schematic transport map with a gesture-hint overlay on top, inside a pager page.
 * NetworkSchematicScreen keeps the map's gesture mode in step with disableMapGestures. It also
 * hides the hint after five seconds and turns a leftward swipe on a locked map into a move to the
 * next pager page. PopupZoomLayout clears the same showPopup flag through its callback when the
 * user clicks or pinches. The private enableGestures extension turns zooming and scrolling back on
 * together.
 */
package com.calberio.feature.transport.networkplans.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.calberio.feature.transport.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ovh.plrapps.mapcompose.api.disableGestures
import ovh.plrapps.mapcompose.api.enableScrolling
import ovh.plrapps.mapcompose.api.enableZooming
import ovh.plrapps.mapcompose.ui.MapUI
import ovh.plrapps.mapcompose.ui.state.MapState
import kotlin.math.abs

@Composable
fun NetworkSchematicScreen(
    mapState: MapState,
    disableMapGestures: Boolean,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
) {
    val coroutineScope = rememberCoroutineScope()
    // Starts true so the hint appears on first composition; remember keeps the value across
    // recompositions.
    val showPopup = remember { mutableStateOf(true) }

    // Keyed on the flag, so the gesture mode is applied again each time disableMapGestures
    // changes.
    LaunchedEffect(disableMapGestures) {
        if (disableMapGestures) {
            mapState.disableGestures()
        } else {
            mapState.enableGestures()
        }
    }

    // Keyed on the value, so an early dismissal restarts the effect, which cancels the pending
    // delay and then does nothing because the flag is false.
    LaunchedEffect(showPopup.value) {
        if (showPopup.value) {
            delay(5000L)
            showPopup.value = false
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(disableMapGestures) {
                detectHorizontalDragGestures { change, dragAmount ->
                    // A leftward swipe on a locked map moves the pager to the next page
                    if (disableMapGestures && dragAmount < 0f && abs(dragAmount) > viewConfiguration.touchSlop) {
                        coroutineScope.launch {
                            pagerState.scrollPagerToNextPage()
                        }
                    }
                    // Runs only while the map is unlocked, so a horizontal drag never turns
                    // zooming and scrolling back on for a locked map.
                    if (!disableMapGestures) {
                        mapState.enableGestures()
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so the overlay below paints over the map.
        MapUI(state = mapState)

        AnimatedVisibility(visible = showPopup.value, exit = fadeOut()) {
            PopupZoomLayout(onPopupDismiss = { showPopup.value = false })
        }
    }
}

@Composable
fun PopupZoomLayout(onPopupDismiss: () -> Unit, modifier: Modifier = Modifier) {
    val onGestureInputClick = onPopupDismiss
    // The zoom argument is a per-event scale factor, so only a real pinch dismisses the hint: 1f
    // means no scaling, while 1.05f calls onPopupDismiss, and pans or rotations alone keep it
    // visible.
    val onGestureInputChange = { _: Offset, _: Offset, zoom: Float, _: Float ->
        if (zoom != 1f) {
            onPopupDismiss()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(onClick = onGestureInputClick)
            .pointerInput(Unit) {
                detectTransformGestures(
                    panZoomLock = false,
                    onGesture = onGestureInputChange
                )
            },
        contentAlignment = Alignment.Center
    ) {
        // Used for both sides, so the dimmed square is as wide as the screen, and the later 96dp
        // padding insets only the icon inside that background.
        val width = LocalConfiguration.current.screenWidthDp.dp
        Image(
            painter = painterResource(R.drawable.ic_gesture_tap_finger_touch_pinch_zoom),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .size(width)
                .background(color = Color.Black.copy(alpha = 0.3f))
                .padding(96.dp)
                .align(Alignment.Center),
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}

private fun MapState.enableGestures() {
    enableZooming()
    enableScrolling()
}
