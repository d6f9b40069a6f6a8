/*
 * Builds the content of a ConstraintLayout for the privacy check screen. It has two parts: a
 * scrolling column pinned to the top, holding the privacy description and an optional cgvu card,
 * and a full-width button column pinned to the bottom. Each call writes contentTracker, resets the
 * shared ConstraintLayoutScope and creates fresh references before declaring any children. Every
 * button's click handler is remembered against all the values it captures. After composition, a
 * change in the scope's helper hash schedules onHelpersChanged.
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
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.util.primaryAction
import com.calberio.feature.privacypolicy.R
import com.calberio.feature.privacypolicy.ui.components.PrivacyClickableDescription

class PrivacyCheckScreenConstraintLayout5(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val onPrivacyPolicyClicked: (String) -> Unit,
    private val dirty: Int,
    private val showCgvu: Boolean,
    private val cgvuAccepted: Boolean,
    private val onCgvuChecked: (Boolean) -> Unit,
    private val onAcceptAllClicked: () -> Unit,
    private val fragment: PrivacyCheckFragment,
    private val onConfigureClicked: () -> Unit,
    private val onRejectAllClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Signals the layout that its content has been recomposed
        contentTracker.value = Unit
        // Read before reset() so the check at the end compares this pass's helpers with the
        // previous pass's.
        val helpersHashCode = scope.helpersHashCode
        // Must run before createRefs. Otherwise references and helpers from earlier recompositions
        // would stay in the scope.
        scope.reset()
        with(scope) {
            // The buttons take their vertical position from the parent's bottom edge, and the
            // content fills the space between the parent's top and the buttons.
            val (refContent, refRejectAll) = createRefs()
            // rememberScrollState keeps the scroll offset across recompositions, so changing
            // cgvuAccepted doesn't jump the content back to the top.
            Column(
                modifier = Modifier.constrainAs(refContent) {
                    top.linkTo(parent.top)
                    bottom.linkTo(refRejectAll.top)
                    height = Dimension.fillToConstraints
                }
                    .verticalScroll(rememberScrollState())
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val privacyHomeDescription =
                    stringResource(id = R.string.privacy_home_description)
                val privacyHomeDescriptionPrivacyPolicy =
                    stringResource(id = R.string.privacy_home_description_privacy_policy)
                // The link target comes from the core module's resources, while the two texts
                // above come from this feature's resources.
                val privacyHomeDescriptionDescriptionPrivacyPolicyUrl =
                    stringResource(id = com.calberio.core.R.string.url_privacy_policy)
                // onPrivacyPolicyClicked is passed here, to the cgvu card, and to each button
                // handler, so all of them report through one callback.
                PrivacyClickableDescription(
                    privacyDescription = privacyHomeDescription,
                    privacyDescriptionClickable = privacyHomeDescriptionPrivacyPolicy,
                    privacyUrl = privacyHomeDescriptionDescriptionPrivacyPolicyUrl,
                    onClick = onPrivacyPolicyClicked,
                    modifier = Modifier.fillMaxWidth(),
                    explanationRes = R.string.privacy_policy_explanation,
                    backgroundColor = MaterialTheme.instantColors.darkGreyText,
                )

                // When showCgvu is false, the card and its checkbox callback are left out of the
                // composition. The button handlers still receive both cgvu flags.
                if (showCgvu) {
                    Card(
                        modifier = Modifier
                            .padding(top = 30.dp),
                        backgroundColor = MaterialTheme.instantColors.greySurface,
                        elevation = 0.dp
                    ) {
                        // The checked state is supplied from cgvuAccepted and changes go out
                        // through onCgvuChecked. The displayed value therefore follows what the
                        // caller stores and passes back in.
                        CgvuContent(
                            onPrivacyPolicyClicked = onPrivacyPolicyClicked,
                            isPrivacyPolicyChecked = cgvuAccepted,
                            onPrivacyPolicyChecked = onCgvuChecked
                        )
                    }
                }

            }
            // fillMaxWidth together with the bottom link keeps the buttons spanning the parent at
            // its lower edge, whatever the content column's height.
            Column(modifier = Modifier
                .fillMaxWidth()
                .constrainAs(refRejectAll) {
                    bottom.linkTo(parent.bottom)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                // The remember keys are exactly the values the handler captures. If one were
                // dropped, the handler would keep an old value, for example cgvuAccepted still
                // false after the box was checked.
                Button(
                    onClick = remember(onAcceptAllClicked, showCgvu, cgvuAccepted, fragment, onPrivacyPolicyClicked) {
                        acceptAllClick(
                            onAcceptAllClicked,
                            showCgvu,
                            cgvuAccepted,
                            fragment,
                            onPrivacyPolicyClicked
                        )
                    },
                    modifier = Modifier.primaryAction(),
                    content = ComposableSingletonsPrivacyCheckFragmentKt.lambda1
                )
                // 8.dp * 2 gives 16.dp between buttons, the same gap used after the outlined
                // button.
                Spacer(modifier = Modifier.height(8.dp * 2))

                // The default outlined border is copied with only its brush replaced, so the width
                // stays at the default and the colour follows the theme's primary.
                OutlinedButton(
                    onClick = remember(onConfigureClicked, showCgvu, cgvuAccepted, fragment, onPrivacyPolicyClicked) {
                        configureClick(
                            onConfigureClicked,
                            showCgvu,
                            cgvuAccepted,
                            fragment,
                            onPrivacyPolicyClicked
                        )
                    }, modifier = Modifier.primaryAction(),
                    border = ButtonDefaults.outlinedBorder.copy(brush = SolidColor(MaterialTheme.colors.primary)),
                    content = ComposableSingletonsPrivacyCheckFragmentKt.lambda2
                )
                Spacer(modifier = Modifier.height(8.dp * 2))
                // Uses the same key rule as the accept button, so a changed flag or callback
                // rebuilds this handler too.
                TextButton(
                    onClick = remember(onRejectAllClick, showCgvu, cgvuAccepted, fragment, onPrivacyPolicyClicked) {
                        rejectAllClick(
                            onRejectAllClick,
                            showCgvu,
                            cgvuAccepted,
                            fragment,
                            onPrivacyPolicyClicked
                        )
                    }, modifier = Modifier.primaryAction(),
                    content = ComposableSingletonsPrivacyCheckFragmentKt.lambda3
                )

            }

        }
        // Equal hashes mean the same helpers were declared as last time, so nothing is scheduled.
        if (helpersHashCode != scope.helpersHashCode) {
            // SideEffect runs the callback after this composition is applied, not while composing.
            SideEffect(onHelpersChanged)
        }
    }
}
