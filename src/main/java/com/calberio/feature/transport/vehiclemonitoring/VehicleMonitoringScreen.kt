/*
 * Shows a map above a selectable list of destinations, with a loading bar and a refresh countdown
 * bar drawn over the top edge. The public composable collects the view model's state and passes
 * map-ready and destination clicks back to the view model. The private overload draws only from
 * the state it is given. When state.error becomes true, onError is called. The countdown bar fills
 * from empty to full over refreshTimerInMillis, but only while nothing is loading and there is no
 * error.
 */
package com.calberio.feature.transport.vehiclemonitoring

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.calberio.design.compose.util.spacings
import com.calberio.maps.MapKit
import com.calberio.maps.google.compose.rememberMapViewWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun VehicleMonitoringScreen(
    viewModel: VehicleMonitoringViewModel,
    onError: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Each new state emitted by the view model recomposes the screen below with the new snapshot.
    val state by viewModel.state.collectAsState()
    VehicleMonitoringScreen(
        state = state,
        onMapReady = { viewModel.onMapReady(it) },
        onDestinationSelected = { viewModel.onDestinationSelected(it) },
        onError = onError,
        modifier = modifier
    )
}

@Composable
private fun VehicleMonitoringScreen(
    state: VehicleMonitoringState,
    onMapReady: (MapKit) -> Unit,
    onDestinationSelected: (String) -> Unit,
    onError: () -> Unit,
    modifier: Modifier = Modifier
) {
    val view = rememberMapViewWithLifecycle()
    // Keyed on the error flag, so onError fires when the flag changes to true; a flag that stays
    // true across later states does not call it again.
    LaunchedEffect(state.error) {
        if (state.error) {
            onError()
        }
    }

    Box(contentAlignment = Alignment.TopStart) {
        Column(
            modifier = modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The factory runs only when the view is first created, so the map is requested once;
            // the update block is empty, so later state changes never reach the view.
            AndroidView(
                factory = { context ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // Once the map is ready, its MapKit is handed to onMapReady, which the
                        // public overload forwards to the view model.
                        view.getMapAsync { onMapReady(it) }
                    }
                    view.get()
                },
                modifier = Modifier.weight(0.7f)
            ) { }
            Divider()
            DestinationLayout(
                state,
                modifier = Modifier.weight(0.3f),
                onDestinationSelected = onDestinationSelected
            )
        }

        AnimatedVisibility(
            visible = state.loading,
            modifier = Modifier
                .fillMaxWidth()
                .height(3.dp)
                .align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            LinearProgressIndicator()
        }
        // Shares the top of the Box with the loading bar, but its own condition excludes loading,
        // so the two bars never show at once.
        ShowCurrentProgress(state)
    }
}

@Composable
private fun DestinationLayout(
    state: VehicleMonitoringState,
    modifier: Modifier = Modifier,
    onDestinationSelected: (String) -> Unit
) {
    LazyColumn(modifier) {
        val destinations = state.destinations
        // Selection is matched by string equality, so two equal destination names would both show
        // as selected.
        items(destinations) { destination ->
            val selected = destination == state.selectedDestination

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = selected,
                        onClick = { onDestinationSelected(destination) }
                    )
                    .padding(start = MaterialTheme.spacings.small),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The radio button and the whole row send the same callback, so tapping either one
                // selects the destination.
                RadioButton(
                    selected = selected,
                    onClick = { onDestinationSelected(destination) }
                )

                Text(
                    text = destination,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .fillMaxHeight(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
private fun ShowCurrentProgress(state: VehicleMonitoringState) {
    // While loading or in error, this block leaves composition and its remembered progress is
    // dropped. When it returns, progress starts again at 0, so the countdown restarts after each
    // refresh.
    if (!state.error && !state.loading && state.refreshTimerInMillis != null) {
        // Starts at 0 and is set to 1 right after the first composition, which makes the animation
        // run from 0 to 1; for example, a 30000 ms timer fills the bar linearly over 30 seconds.
        var progress by remember { mutableStateOf(0f) }
        val animatedProgress by animateFloatAsState(
            targetValue = progress,
            animationSpec = tween(
                durationMillis = state.refreshTimerInMillis.toInt(),
                easing = LinearEasing
            ),
            label = "next-refresh"
        )
        // The Unit key runs this only once each time the block enters composition, so
        // recompositions do not restart the animation.
        LaunchedEffect(Unit) {
            progress = 1f
        }
        LinearProgressIndicator(
            progress = animatedProgress,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
