/*
 * Registers Compose previews for the location-permission screens, so they can be checked without
 * running the app. Each preview wraps one screen in PreviewInstantTheme and is filed under
 * PAUL_GROUP, which keeps them together in the preview pane. Every click callback only writes a
 * debug line to Logcat under the tag "paul". PaulFeatures is the only preview that builds the
 * screen's arguments itself, from string resources, getSubtext and an Svg.
 */
package com.calberio.design.compose.common

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.compose.ui.PreviewInstantTheme

/**
 * Used both as the group key and as the name prefix of every preview below, so changing it renames
 * and regroups all of them at once.
 */
const val PAUL_GROUP = "Paul"

/**
 * The trailing lambda is the screen's only argument here and only logs, so a click in interactive
 * preview shows up as a Logcat line rather than doing anything.
 */
@Preview(name = "${PAUL_GROUP}_LocationPermissionAccountCreation", group = PAUL_GROUP)
@Composable
fun PaulAccountCreation() { PreviewInstantTheme { LocationPermissionAccountCreation { Log.d("paul", "secondary button pushed") } } }

@Preview(name = "${PAUL_GROUP}_LocationPermissionAddPhone", group = PAUL_GROUP)
@Composable
fun PaulAddPhone() { PreviewInstantTheme { LocationPermissionAddPhone { Log.d("paul", "secondary button pushed") } } }

@Preview(name = "${PAUL_GROUP}_LocationPermissionAlert", group = PAUL_GROUP)
@Composable
fun PaulAlert() { PreviewInstantTheme { LocationPermissionAlert { Log.d("paul", "secondary button pushed") } } }

@Preview(name = "${PAUL_GROUP}_LocationPermissionFailure", group = PAUL_GROUP)
@Composable
fun PaulFailure() { PreviewInstantTheme { LocationPermissionFailure { Log.d("paul", "secondary button pushed") } } }

@Preview(name = "${PAUL_GROUP}_LocationPermissionFeatures", group = PAUL_GROUP)
@Composable
fun PaulFeatures() {
    PreviewInstantTheme {
        val subtext = getSubtext()

        // The headline joins two string resources with no separator between them, so any space has
        // to come from the resources themselves.
        LocationPermissionFeatures(
            headline = stringResource(id = R.string.ds_paul_permission_planning_headline) + stringResource(id = R.string.ds_paul_permission_location_headline_service_part_two),
            subtext = subtext,
            secondaryButtonText = stringResource(R.string.ds_paul_permission_location_not_now_cta_symbols),
            moreButtonText = stringResource(R.string.ds_paul_permission_location_more_about_cta),
            onClickSecondaryButton = { Log.d("paul", "secondary button pushed") },
            onClickMoreButton = { Log.d("paul", "more button pushed") },
            svg = Svg(data = AppIcons.PAUL_IS_GIVING_A_THUMB_UP_SVG, disableTinting = true)
        )
    }
}

/**
 * Same pattern as the previews above: theme, screen, and a log-only trailing callback.
 */
@Preview(name = "${PAUL_GROUP}_LocationPermissionLinkAccount", group = PAUL_GROUP)
@Composable
fun PaulLinkAccount() { PreviewInstantTheme { LocationPermissionLinkAccount { Log.d("paul", "secondary button pushed") } } }

@Preview(name = "${PAUL_GROUP}_LocationPermissionLoadingLocation", group = PAUL_GROUP)
@Composable
fun PaulLoadingLocation() { PreviewInstantTheme { LocationPermissionLoadingLocation { Log.d("paul", "secondary button pushed") } } }

@Preview(name = "${PAUL_GROUP}_LocationPermissionSuccess", group = PAUL_GROUP)
@Composable
fun PaulSuccess() { PreviewInstantTheme { LocationPermissionSuccess {  Log.d("paul", "secondary button pushed") } } }

/**
 * This is the last preview in the group and follows the same log-only callback pattern.
 */
@Preview(name = "${PAUL_GROUP}_LocationPermissionWaiting", group = PAUL_GROUP)
@Composable
fun PaulWaiting() { PreviewInstantTheme { LocationPermissionWaiting {  Log.d("paul", "secondary button pushed") } } }
