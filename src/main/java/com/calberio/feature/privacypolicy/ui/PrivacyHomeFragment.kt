/*
 * Renders the privacy settings home screen with Jetpack Compose as a stateless layout.
 * PrivacyScreen builds a scrolling list: a heading with a clickable policy description, two
 * category rows separated by dividers, and a save button. PrivacyCategory lays out each of those
 * rows. The tracker toggle value and every reaction arrive as parameters and callbacks, so the
 * caller owns all state and must feed changes back in. Two previews render the full screen and a
 * single category inside InstantTheme with no-op callbacks.
 */
package com.calberio.feature.privacypolicy.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.setFragmentResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.getInstantColors
import com.calberio.design.compose.util.primaryAction
import com.calberio.feature.privacypolicy.R
import com.calberio.feature.privacypolicy.ui.components.PrivacyClickableDescription

/**
 * Holds no state of its own. allTrackersEnabled alone decides the switch position, and each
 * callback is handed straight to the widget that fires it.
 */
@Composable
private fun PrivacyScreen(
    allTrackersEnabled: Boolean,
    onAllPrivacyChecked: (Boolean) -> Unit,
    onSaveClicked: () -> Unit,
    goToPrivacyDetail: () -> Unit,
    onPrivacyClicked: (Pair<String, Int>) -> Unit,
) {
    // Each item block below becomes one lazy item, six in all: header, essential category,
    // divider, improvement category, divider, save button. The surface background fills the whole
    // screen even when the items are short.
    LazyColumn(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .fillMaxSize()
    ) {
        // The title, description and spacer share one item, so they always scroll and recycle
        // together.
        item {
            Text(
                text = stringResource(R.string.privacy_category_list_subtitle),
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 24.dp,
                    end = 16.dp,
                    bottom = 16.dp,
                ),
                style = MaterialTheme.typography.h6
            )
            // The policy URL is read from the core module's resources, not this feature's R.
            // onPrivacyClicked is passed on unchanged, so the caller receives whatever Pair that
            // component emits.
            PrivacyClickableDescription(
                text = stringResource(R.string.privacy_category_list_description),
                textToExtract = stringResource(R.string.privacy_home_description_privacy_policy),
                url = stringResource(com.calberio.core.R.string.url_privacy_policy),
                color = MaterialTheme.getInstantColors().darkGreyText,
                onClick = onPrivacyClicked,
                modifier = Modifier.padding(horizontal = 16.dp),
                tag = R.string.privacy_policy_explanation
            )
            Spacer(
                modifier = Modifier.size(24.dp)
            )
        }

        // No onClick or actionText is passed here, so PrivacyCategory shows no action button. The
        // indication is plain text rather than a switch, which leaves this category with no
        // control to toggle.
        item {
            PrivacyCategory(
                title = stringResource(R.string.privacy_category_essential_title),
                description = stringResource(R.string.privacy_category_essential_description),
                indicationSlot = {
                    Text(
                        text = stringResource(R.string.privacy_category_essential_indication),
                        color = MaterialTheme.getInstantColors().mediumGreyText,
                        style = MaterialTheme.typography.overline
                    )
                },
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        item {
            Divider(Modifier.padding(horizontal = 16.dp))
        }

        // The Switch only reflects allTrackersEnabled. If the caller does not update that value
        // after onAllPrivacyChecked(true), the switch snaps back to off on the next recomposition.
        // Both onClick and actionText are given, so the "more" button appears and calls
        // goToPrivacyDetail.
        item {
            PrivacyCategory(
                title = stringResource(R.string.privacy_category_improve_exp_title),
                description = stringResource(R.string.privacy_category_improve_exp_description),
                onClick = goToPrivacyDetail,
                actionText = stringResource(R.string.privacy_category_item_button_more),
                indicationSlot = {
                    Switch(
                        checked = allTrackersEnabled,
                        onCheckedChange = onAllPrivacyChecked,
                    )
                },
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        item {
            Divider(Modifier.padding(horizontal = 16.dp))
        }

        item {
            // The button only invokes onSaveClicked, and nothing on this screen stores the choice
            // itself. The design-system primaryAction modifier is applied before the horizontal
            // padding.
            Button(
                onClick = onSaveClicked,
                modifier = Modifier
                    .primaryAction()
                    .padding(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.privacy_save),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    style = MaterialTheme.typography.subtitle2.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // Leaves 24dp below the button so it does not sit against the end of the list.
            Spacer(
                modifier = Modifier.size(24.dp)
            )
        }
    }
}

/**
 * Places the title and indicationSlot in a top row, puts the description underneath, and adds an
 * optional text button last.
 */
@Composable
private fun PrivacyCategory(
    title: String,
    description: String,
    indicationSlot: @Composable (() -> Unit),
    modifier: Modifier = Modifier,
    actionText: String? = null,
    onClick: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.subtitle1.copy(
                    color = MaterialTheme.getInstantColors().darkGreyText,
                    fontWeight = FontWeight.SemiBold
                )
            )
            // The weighted spacer takes all leftover width in the Row, which pushes indicationSlot
            // to the right edge however short the title is.
            Spacer(
                modifier = Modifier.weight(1f)
            )
            indicationSlot()
        }

        // The 72dp end padding keeps the description narrower than the row, leaving space on the
        // right below the indication.
        Text(
            text = description,
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.getInstantColors().lightGreyText,
            ),
            modifier = Modifier.padding(end = 72.dp),
        )

        // Both values are required. If either is null, no button is drawn at all, as with the
        // essential category.
        if (onClick != null && actionText != null) {
            TextButton(
                modifier = Modifier.padding(start = 8.dp),
                onClick = onClick
            ) {
                Text(
                    text = actionText,
                    style = MaterialTheme.typography.subtitle2.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}


/**
 * Shows the screen with the switch off. Because the callbacks are empty, tapping the switch in
 * interactive preview leaves it off.
 */
@Preview
@Composable
fun PrivacyScreenPreview() {
    InstantTheme {
        PrivacyScreen(
            allTrackersEnabled = false,
            onAllPrivacyChecked = {},
            onSaveClicked = {},
            goToPrivacyDetail = {},
            onPrivacyClicked = {},
        )
    }
}

/**
 * Uses the default Modifier, so this preview lacks the 16dp horizontal padding the screen applies
 * to each category.
 */
@Preview
@Composable
fun PrivacyCategoryPreview() {
    InstantTheme {
        PrivacyCategory(
            title = stringResource(R.string.privacy_category_essential_title),
            description = stringResource(R.string.privacy_category_essential_description),
            indicationSlot = {
                Text(
                    text = stringResource(R.string.privacy_category_essential_indication),
                    color = MaterialTheme.getInstantColors().mediumGreyText,
                    style = MaterialTheme.typography.overline
                )
            }
        )
    }
}

/**
 * The privacy settings screen opened by "configure" on the consent screen, and from the
 * settings. It shares the consent screen's view model (same activity, same key). The switch
 * turns every optional tracker on or off; save applies them to the SDKs, records that the
 * question was answered, reports "generic" to the screen that opened it and closes. "More"
 * opens the per-tracker screen.
 */
class PrivacyHomeFragment : com.calberio.design.compose.ui.ComposeFragment(titleRes = R.string.privacy_home_title) {

    @Composable
    override fun SetContent() {
        val viewModel = sharedPrivacyViewModel()
        val state by viewModel.privacyOptions.collectAsState()
        val navController = findNavController()
        PrivacyScreen(
            allTrackersEnabled = state.allTrackersEnabled,
            onAllPrivacyChecked = { enabled -> viewModel.updateTrackers(enabled) },
            onSaveClicked = {
                viewModel.saveAllTrackerStates()
                viewModel.markInitialTrackerQuestionAnswered()
                setFragmentResult("generic", Bundle.EMPTY)
                navController.popBack()
            },
            goToPrivacyDetail = { navController.navigate(PrivacyDetailedFragment()) },
            onPrivacyClicked = { (url, _) -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
        )
    }
}

/**
 * The privacy view model shared by the consent, settings and per-tracker screens of one activity.
 */
@Composable
internal fun androidx.fragment.app.Fragment.sharedPrivacyViewModel(): PrivacyHomeViewModel =
    androidx.lifecycle.viewmodel.compose.viewModel(
        viewModelStoreOwner = requireActivity(),
        key = "sharedPrivacyHomeViewModel",
        factory = com.calberio.design.compose.util.viewModelProviderFactoryOf {
            val koin = org.koin.core.context.GlobalContext.get()
            PrivacyHomeViewModel(
                resources = koin.get(),
                prefs = koin.get(),
                sdkTagManager = koin.get(),
                alert = koin.get(),
            )
        },
    )
