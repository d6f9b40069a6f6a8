/*
 * Renders a scrolling list of trackers, each with its name and an on/off switch, below one fixed
 * line of explanatory text. The screen keeps no state of its own. Each switch shows the tracker's
 * enabled flag and reports a flip through the callback with the tracker id and the new value. The
 * caller must then supply an updated list for the switch to move.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.calberio.feature.privacypolicy.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calberio.design.compose.ui.InstantTheme

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Private, so only the preview below calls it here.
 */
@Composable
private fun PrivacyDetailedScreen(
    trackers: ImmutableList<PrivacyViewState.Tracker>,
    onPrivacyChecked: (trackerId: String, isEnabled: Boolean) -> Unit
) {
    // The header is its own item, so it scrolls away with the rows; with an empty tracker list
    // only the header shows.
    LazyColumn(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxSize()
            .padding(top = 8.dp),
        content = {
            item {
                Text(
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.body2,
                    text = "This Information is used to improve the user experience."
                )
            }
            items(trackers) { onePrivacy ->
                val onePrivacyId = "tracker-id-" + onePrivacy.id
                // The layout ids derive from the tracker id, so id "3" gives "tracker-id-3" for
                // the row and "tracker-id-3-toggle" for its switch; two trackers with the same id
                // would share ids.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .layoutId(onePrivacyId),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = onePrivacy.name, style = MaterialTheme.typography.subtitle2)
                    // The weighted spacer takes all leftover width, pushing the switch to the
                    // row's end however long the name is.
                    Spacer(modifier = Modifier.weight(1f))
                    val toggleId = onePrivacyId + "-toggle"
                    // The checked state comes only from the tracker, so a tap changes nothing on
                    // screen until the list passed in changes.
                    Switch(
                        modifier = Modifier.layoutId(toggleId),
                        checked = onePrivacy.enabled,
                        onCheckedChange = {
                            onPrivacyChecked(onePrivacy.id, it)
                        }
                    )
                }
                // Only the start is indented, so the divider runs to the right edge while the
                // vertical padding spaces the rows.
                Divider(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                )
            }
        }
    )
}

@Preview(widthDp = 320, heightDp = 568)
@Composable
fun PrivacyDetailedScreenPreview() {
    InstantTheme {
        // The callback does nothing, so switches in an interactive preview never change.
        PrivacyDetailedScreen(
            trackers = listOf(
                PrivacyViewState.Tracker(id = "1", name = "Firebase1", enabled = true),
                PrivacyViewState.Tracker(id = "2", name = "Firebase2", enabled = false),
                PrivacyViewState.Tracker(id = "3", name = "Firebase3", enabled = true),
                PrivacyViewState.Tracker(id = "4", name = "Firebase4", enabled = false),
                PrivacyViewState.Tracker(id = "5", name = "Firebase5", enabled = true),
                PrivacyViewState.Tracker(id = "6", name = "Firebase6", enabled = true),
                PrivacyViewState.Tracker(id = "7", name = "Firebase7", enabled = true),
            ).toImmutableList(),
            onPrivacyChecked = { _, _ ->

            }
        )
    }
}

/**
 * One switch per optional tracker (Batch, BI, Mixpanel, those whose SDK is present). A switch
 * changes the shared state only; the privacy screen's save applies it.
 */
class PrivacyDetailedFragment : com.calberio.design.compose.ui.ComposeFragment(titleRes = R.string.privacy_category_improve_exp_title) {

    @Composable
    override fun SetContent() {
        val viewModel = sharedPrivacyViewModel()
        val state by viewModel.privacyOptions.collectAsState()
        PrivacyDetailedScreen(
            trackers = state.trackers,
            onPrivacyChecked = { trackerId, isEnabled -> viewModel.updateTracker(trackerId, isEnabled) },
        )
    }
}
