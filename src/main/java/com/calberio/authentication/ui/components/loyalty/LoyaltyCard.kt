/*
 * Renders a loyalty card in Compose. LoyaltyCard draws a title and then shows one of three bodies,
 * chosen from two flags, with shouldRegister checked before needsValidation. Each body finds a URL
 * and, if the URL is not empty, shows a button. The button passes that URL and a string resource
 * id for the page title to the caller's onShowWebview callback, so the caller decides how the page
 * is opened. The register and validation URLs are picked per build environment through
 * getStringByEnv and kept with remember. The points-history URL is read straight from resources.
 */
package com.calberio.authentication.ui.components.loyalty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calberio.authentication.R
import com.calberio.core.util.getStringByEnv
import com.calberio.design.compose.ui.InstantTheme
import com.`is`.android.sharedextensions.isNotEmpty
import com.calberio.core.R as CoreR
import com.`is`.android.R as AppR

/**
 * The 8.dp padding is added to the caller's modifier, so outer spacing stacks with whatever the
 * caller set. points is only shown when both flags are false.
 */
@Composable
fun LoyaltyCard(
    points: Int,
    modifier: Modifier = Modifier,
    shouldRegister: Boolean = false,
    needsValidation: Boolean = false,
    onShowWebview: (url: String, title: Int) -> Unit
) {
    // Card
    Card(modifier = modifier.padding(8.dp)) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.padding(16.dp)
        ) {
            // Title
            Text(
                stringResource(CoreR.string.user_loyalty_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                style = MaterialTheme.typography.h6
            )

            // The order of these branches matters: if shouldRegister and needsValidation are both
            // true, only the register body is shown.
            when {
                shouldRegister -> LoyaltyNotRegisteredContent(onShowWebview)
                needsValidation -> LoyaltyNeedsValidationContent(onShowWebview)
                else -> LoyaltyRegisteredContent(points, onShowWebview)
            }
        }
    }
}


@Composable
private fun LoyaltyNotRegisteredContent(onShowWebview: (url: String, title: Int) -> Unit) {
    val context = LocalContext.current
    // remember has no keys here, so the URL is resolved once while this composable stays in the
    // composition and is not refreshed on recomposition. getStringByEnv receives the dev, qa and
    // preprod variants and then the unsuffixed one. Its result may be null, which is why the
    // button check below tests for null.
    val registerUrl = remember {
        getStringByEnv(
            context,
            context.getString(AppR.string.loyalty_login_url_dev),
            context.getString(AppR.string.loyalty_login_url_qa),
            context.getString(AppR.string.loyalty_login_url_preprod),
            context.getString(AppR.string.loyalty_login_url)
        )
    }
    // Column for content alignment
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Register subtitle
        Text(text = stringResource(id = R.string.user_loyalty_register))

        // Register helper
        Text(
            text = stringResource(id = R.string.user_loyalty_register_helper),
            modifier = Modifier.padding(top = 8.dp)
        )

        // Register button
        if (registerUrl != null && registerUrl.isNotEmpty()) {
            // When the URL is null or empty, no button is drawn and only the two texts remain.
            Button(
                onClick = remember(onShowWebview) {
                    {
                        // The title id passed to the callback is the same resource used for the
                        // button label, so the web page title matches the button text.
                        onShowWebview(
                            registerUrl,
                            CoreR.string.register
                        )
                    }
                },
                modifier = Modifier
                    .defaultMinSize(minHeight = 56.dp)
                    .padding(vertical = 8.dp)
            ) {
                Text(
                    text = stringResource(id = CoreR.string.register).uppercase(),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth()
                )
            }

        }
    }
}

/**
 * This body has no Column of its own, unlike the other two. Its text and button are placed
 * directly in LoyaltyCard's Column, so they are centered horizontally rather than aligned to the
 * start.
 */
@Composable
private fun LoyaltyNeedsValidationContent(onShowWebview: (url: String, title: Int) -> Unit) {
    val context = LocalContext.current
    // Works like the register URL lookup, but with the confirm-mail URL set. It is also computed
    // once per composition and may be null.
    val myAccountUrl = remember {
        getStringByEnv(
            context,
            context.getString(AppR.string.loyalty_confirm_mail_url_dev),
            context.getString(AppR.string.loyalty_confirm_mail_url_qa),
            context.getString(AppR.string.loyalty_confirm_mail_url_preprod),
            context.getString(AppR.string.loyalty_confirm_mail_url)
        )
    }
    // Validation helper
    Text(text = stringResource(id = R.string.user_loyalty_validate_helper))

    // Validation button
    if (myAccountUrl != null && myAccountUrl.isNotEmpty()) {
        // The button appears only for a non-null, non-empty URL; otherwise only the helper text is
        // shown.
        Button(
            onClick = remember(onShowWebview) {
                {
                    onShowWebview(
                        myAccountUrl,
                        R.string.user_loyalty_validate
                    )
                }
            },
            modifier = Modifier
                .defaultMinSize(minHeight = 56.dp)
                .padding(vertical = 8.dp)
        ) {
            Text(
                text = stringResource(id = R.string.user_loyalty_validate).uppercase(),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Shows the points count as large text above an uppercased label. It can also show a zero-points
 * hint and a button that opens the points history.
 */
@Composable
private fun LoyaltyRegisteredContent(points: Int, onShowWebview: (url: String, title: Int) -> Unit) {
    // Column for content alignment
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Points value
        Text(
            text = "$points",
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.h3
        )
        // Points subtitle
        Text(
            text = stringResource(id = CoreR.string.user_points_title).uppercase(),
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.subtitle1
        )
        // Points transaction label when there are no points
        if (points <= 0) {
            // The hint shows for any value of zero or less. For example, points = 0 or points = -3
            // shows it, while points = 42 does not.
            Text(
                text = stringResource(id = CoreR.string.profile_loyalty_points_zero_points),
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.body2
            )
        }

        // Points transactions button
        val loyaltyProviderUrl = stringResource(id = AppR.string.loyalty_provider_url)
        // This URL comes from a plain string resource rather than getStringByEnv, so it is the
        // same for every environment. stringResource returns a non-null String, so only emptiness
        // needs checking.
        if (loyaltyProviderUrl.isNotEmpty()) {
            // The click lambda is remembered with both the callback and the URL as keys, so a new
            // callback or a different resource value creates a new lambda.
            Button(
                onClick = remember(onShowWebview, loyaltyProviderUrl) {
                    {
                        onShowWebview(
                            loyaltyProviderUrl,
                            CoreR.string.profile_loyalty_points_title
                        )
                    }
                },
                modifier = Modifier
                    .defaultMinSize(minHeight = 56.dp)
                    .padding(vertical = 8.dp)
            ) {
                Text(
                    text = stringResource(id = CoreR.string.user_show_points).uppercase(),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * With both flags false, this preview shows the registered body with 42 points, which hides the
 * zero-points hint.
 */
@Preview
@Composable
fun LoyaltyCardPreview() {
    InstantTheme {
        LoyaltyCard(
            points = 42,
            shouldRegister = false,
            needsValidation = false,
            onShowWebview = { _, _ -> })
    }
}

/**
 * shouldRegister is true, so the register body is shown and the 42 points are not displayed.
 */
@Preview
@Composable
fun LoyaltyCardNotRegisteredPreview() {
    InstantTheme {
        LoyaltyCard(
            points = 42,
            shouldRegister = true,
            needsValidation = false,
            onShowWebview = { _, _ -> })
    }
}

/**
 * With only needsValidation true, the validation helper and button are shown inside the card's
 * centered Column.
 */
@Preview
@Composable
fun LoyaltyCardNeedsValidationPreview() {
    InstantTheme {
        LoyaltyCard(
            points = 42,
            shouldRegister = false,
            needsValidation = true,
            onShowWebview = { _, _ -> })
    }
}
