/*
 * Lays out the privacy consent screen inside a ConstraintLayoutScope: a scrolling upper column
 * holds the policy description and an optional cgvu card, and a lower column of three action
 * buttons is pinned to the parent's bottom. Content resets the scope and recreates its refs on
 * every composition, so it must run inside that scope's content. It writes contentTracker, which
 * the measure policy reads, and after each composition it hands the scope, start, end and channel
 * to a side effect.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.util.primaryAction
import com.calberio.feature.privacypolicy.R
import com.calberio.feature.privacypolicy.ui.components.PrivacyClickableDescription
import kotlinx.coroutines.channels.Channel

/**
 * Every input is a private val, so showing a changed flag such as cgvuAccepted needs a new
 * instance, not a state write.
 */
class PrivacyCheckScreenConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Any>,
    private val end: MutableState<Any>,
    private val channel: Channel<Unit>,
    private val onPrivacyPolicyClicked: (String) -> Unit,
    private val showCgvu: Boolean,
    private val cgvuAccepted: Boolean,
    private val onCgvuChecked: (Boolean) -> Unit,
    private val onAcceptAllClicked: () -> Unit,
    private val fragment: PrivacyCheckFragment,
    private val onConfigureClicked: () -> Unit,
    private val onRejectAllClick: () -> Unit
) {
    @Composable
    fun Content() {
        // Written on every composition; PrivacyCheckScreenConstraintPolicy reads the same state at
        // the start of measure, which ties measurement to content changes.
        contentTracker.value = run { }
        // Only the first composition moves the source off Unknown; later recompositions leave it
        // unchanged.
        if (compositionSource.value ==
            CompositionSource.Unknown
        ) {
            compositionSource.value =
                CompositionSource.Content
        }
        // Starts the scope afresh before refs are created, so constraints recorded on an earlier
        // pass are not kept alongside the new ones.
        scope.reset()
        val (top, bottom) = scope.createRefs()
        Column(modifier =
        with(scope) {
            // The top constraints are built by PrivacyCheckScreenConstrainTop with the constrain
            // scope as receiver; verticalScroll lets the text scroll when it is taller than the
            // space those constraints give it.
            Modifier.constrainAs(top) {
                PrivacyCheckScreenConstrainTop(
                    this
                )
            }
        }
            .verticalScroll(rememberScrollState())
            .fillMaxHeight(), verticalArrangement =
        Arrangement.Top, horizontalAlignment =
        Alignment.Start){
            PrivacyClickableDescription(
                description =  stringResource(id = R.string.privacy_home_description),
                clickableText =  stringResource(id = R.string.privacy_home_description_privacy_policy),
                url =  stringResource(id = com.calberio.core.R.string.url_privacy_policy),
                onClick =  onPrivacyPolicyClicked,
                modifier =  Modifier.fillMaxWidth(),
                privacyPolicyExplanation =  R.string.privacy_policy_explanation,
                textColor =  MaterialTheme.instantColors.darkGreyText
            )
            // The card is composed only when showCgvu is true; its checked state comes from
            // cgvuAccepted and changes go out through onCgvuChecked without being stored here.
            if (showCgvu) {
                Card(
                    modifier =  Modifier.padding(top = 30.dp),
                    backgroundColor =  MaterialTheme.instantColors.greySurface,
                    elevation =  0.dp
                ) {
                    PrivacyCheckScreenCgvuContent(
                        onPrivacyPolicyClicked = onPrivacyPolicyClicked,
                        isChecked =  cgvuAccepted,
                        onChecked =  onCgvuChecked
                    )
                }
            }
        }
        Column(modifier =
        with(scope) {
            Modifier
                .fillMaxWidth()
                .constrainAs(bottom) constrainBottom@{
                    // Bias 0 keeps the column at the start edge, though with fillMaxWidth it spans
                    // the parent anyway.
                    linkTo(
                        start = parent.start,
                        end = parent.end, bias = 0f
                    )
                    // Bias 1.0 puts all free space above the column: in an 800-pixel parent a
                    // 300-pixel column sits from 500 to 800, flush with the bottom.
                    linkTo(
                        top = parent.top,
                        bottom = parent.bottom, bias = 1.0f
                    )
                }
        }, verticalArrangement =
        Arrangement.Top, horizontalAlignment =
        Alignment.Start){
            // The remember keys are every value the handler captures, so the lambda is rebuilt
            // only when one changes; the other two buttons follow the same pattern.
            Button(
                onClick =  remember(onAcceptAllClicked, showCgvu, cgvuAccepted, fragment, onPrivacyPolicyClicked) {
                    PrivacyCheckScreenAcceptAll(
                        onAcceptAllClicked = onAcceptAllClicked,
                        showCgvu =  showCgvu,
                        cgvuAccepted =  cgvuAccepted,
                        fragment =  fragment,
                        onPrivacyPolicyClicked =  onPrivacyPolicyClicked
                    )
                },
                modifier =  Modifier.primaryAction(),
                content =  ComposableSingletonsPrivacyCheckFragment.lambda1
            )
            Spacer(Modifier.height(16.dp))
            OutlinedButton(
                onClick =  remember(onConfigureClicked, showCgvu, cgvuAccepted, fragment, onPrivacyPolicyClicked) {
                    PrivacyCheckScreenConfigure(
                        onConfigureClicked = onConfigureClicked,
                        showCgvu =  showCgvu,
                        cgvuAccepted =  cgvuAccepted,
                        fragment =  fragment,
                        onPrivacyPolicyClicked =  onPrivacyPolicyClicked
                    )
                },
                modifier =  Modifier.primaryAction(),
                border =  ButtonDefaults.outlinedBorder.copy(brush = SolidColor(MaterialTheme.colors.primary)),
                content =  ComposableSingletonsPrivacyCheckFragment.lambda2
            )
            Spacer(Modifier.height(16.dp))
            TextButton(
                onClick =  remember(onRejectAllClick, showCgvu, cgvuAccepted, fragment, onPrivacyPolicyClicked) {
                    PrivacyCheckScreenRejectAll(
                        onRejectAllClick = onRejectAllClick,
                        showCgvu =  showCgvu,
                        cgvuAccepted =  cgvuAccepted,
                        fragment =  fragment,
                        onPrivacyPolicyClicked =  onPrivacyPolicyClicked
                    )
                },
                modifier =  Modifier.primaryAction(),
                content =  ComposableSingletonsPrivacyCheckFragment.lambda3
            )
        }
        // Runs only after the composition is applied, so PrivacyCheckScreenSideEffect sees the
        // scope with the refs just declared.
        SideEffect (PrivacyCheckScreenSideEffect(scope, start, end, channel))
    }
}
