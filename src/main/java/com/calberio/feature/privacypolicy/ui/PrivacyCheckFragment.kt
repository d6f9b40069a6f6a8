/*
 * Shows the privacy check screen in a fragment, with an optional cgvu checkbox and three buttons
 * that accept all trackers, open the detailed configuration or reject all. SetContent gets a view
 * model shared at activity level, collects its cgvu state and passes that state plus navigation
 * callbacks into PrivacyCheckScreen. Every button goes through expressResult first, so no choice
 * is recorded while the cgvu terms are shown but unticked. In that case an alert is shown instead,
 * and it can open the terms in a web view activity.
 */
package com.calberio.feature.privacypolicy.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calberio.core.domain.BuildParameterResolver
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.design.compose.util.viewModelProviderFactoryOf
import com.calberio.design.tools.alert
import com.calberio.feature.privacypolicy.R
import com.calberio.features.InstantBase
import com.ncapdevi.fragnav.ToolbarOptions
import com.ncapdevi.fragnav.launchActivity
import org.koin.android.ext.android.get
import com.calberio.core.R as CoreR

class PrivacyCheckFragment : ComposeFragment() {
    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(
        closable = true,
        title = requireContext().getString(R.string.privacy_home_title),
    )

    @Composable
    override fun SetContent() {
        // The view model is scoped to the activity under a fixed key, so other screens in the same
        // activity that ask for that key get the same instance. The factory runs only when no
        // instance exists yet under that key, and its dependencies come from Koin's get().
        val privacyViewModel: PrivacyHomeViewModel = viewModel(
            viewModelStoreOwner = requireActivity(),
            key = "sharedPrivacyHomeViewModel",
            factory = viewModelProviderFactoryOf {
                PrivacyHomeViewModel(
                    prefs = get(),
                    sdkTagManager = get(),
                    resources = get(),
                    alert = get(),
                )
            }
        )
        // collectAsState recomposes the screen whenever the view model publishes a new cgvu value,
        // so the checkbox always shows the view model's state rather than local UI state.
        val cgvuAccepted by privacyViewModel.cgvuAccepted.collectAsState()
        val navController = findNavController()

        PrivacyCheckScreen(
            showCgvu = privacyViewModel.showCgvu,
            cgvuAccepted = cgvuAccepted,
            onCgvuChecked = { accepted -> privacyViewModel.setCgvuAccepted(accepted) },
            onPrivacyPolicyClicked = { webUrl ->
                val (url, titleRes) = webUrl
                navController.launchActivity(
                    "com.is.android.views.base.BaseContentWebViewActivity",
                    InstantBase.baseWebViewActivityExtras(url, titleRes)
                )
            },
            onAcceptAllClicked = {
                privacyViewModel.markTrackerStatus(enable = true)
                navController.popBack()
            },
            onConfigureClicked = {
                privacyViewModel.markInitialTrackerQuestionAnswered()
                navController.navigate(PrivacyHomeFragment()) {
                    requestKey = "generic"
                    // The result callback pops this screen too, so when the configuration screen
                    // reports back the user does not land on the check screen again.
                    result {
                        navController.popBack()
                    }
                }
            },
            onRejectAllClick = {
                privacyViewModel.markTrackerStatus(false)
                navController.popBack()
            }
        )
    }

    override fun onBackPressed(): Boolean = false

    @Composable
    private fun PrivacyCheckScreen(
        showCgvu: Boolean,
        cgvuAccepted: Boolean,
        onCgvuChecked: (Boolean) -> Unit,
        onPrivacyPolicyClicked: (Pair<String, Int>) -> Unit,
        onAcceptAllClicked: () -> Unit,
        onConfigureClicked: () -> Unit,
        onRejectAllClick: () -> Unit
    ) {
        // Shows the CGVU alert while the terms are required but not accepted, otherwise runs onSkip.
        fun expressResult(onSkip: () -> Unit) {
            // The gate passes when the cgvu row is hidden or the box is ticked. For example,
            // showCgvu = true with cgvuAccepted = false shows the alert, while showCgvu = false
            // runs the action even if cgvuAccepted is false.
            if (showCgvu.not() || cgvuAccepted) {
                onSkip()
            } else {
                // If the fragment is no longer attached there is no context, and the click is
                // silently ignored.
                val context = context ?: return
                context.alert {
                    setMessageResource(R.string.privacy_home_cgvu_alert)

                    positiveButton(CoreR.string.close) { dialogInterface ->
                        dialogInterface.dismiss()
                    }
                    negativeButton(R.string.privacy_home_cgvu_alert_view_cgvu) { dialogInterface ->
                        dialogInterface.dismiss()
                        // The cgvu_url resource is used as a format pattern, filled with the
                        // network id from the build parameters.
                        val url = String.format(
                            requireContext().getString(CoreR.string.cgvu_url),
                            BuildParameterResolver.networkId(requireContext())
                        )
                        // This reuses the privacy-policy callback, so the terms open in the same
                        // web view activity.
                        onPrivacyPolicyClicked(url to CoreR.string.empty)
                    }
                }?.show()
            }
        }

        ConstraintLayout(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .padding(16.dp)
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // The cgvu reference stays unused when showCgvu is false, and the buttons keep their
            // bottom-anchored positions either way.
            val (cgvu, acceptAll, configure, rejectAll) = createRefs()

            if (showCgvu) {
                // The cgvu row is pinned to the top of the layout, apart from the button stack.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.constrainAs(cgvu) {
                        top.linkTo(anchor = parent.top)
                        start.linkTo(anchor = parent.start)
                        end.linkTo(anchor = parent.end)
                    }
                ) {
                    // The checkbox is controlled: ticking it only calls onCgvuChecked, and the box
                    // changes once the view model's new value is collected.
                    Checkbox(checked = cgvuAccepted, onCheckedChange = onCgvuChecked)
                    Text(text = stringResource(R.string.privacy_home_cgvu_checkbox))
                }
            }

            // The buttons stack upward from the bottom: reject all sits on the parent's bottom,
            // configure sits 8dp above it, and accept all sits 8dp above configure.
            Button(
                onClick = { expressResult(onAcceptAllClicked) },
                modifier = Modifier.constrainAs(acceptAll) {
                    start.linkTo(anchor = parent.start)
                    end.linkTo(anchor = parent.end)
                    bottom.linkTo(anchor = configure.top, margin = 8.dp)
                }
            ) {
                Text(text = stringResource(R.string.privacy_home_accept_all))
            }

            OutlinedButton(
                onClick = { expressResult(onConfigureClicked) },
                modifier = Modifier.constrainAs(configure) {
                    start.linkTo(anchor = parent.start)
                    end.linkTo(anchor = parent.end)
                    bottom.linkTo(anchor = rejectAll.top, margin = 8.dp)
                }
            ) {
                Text(text = stringResource(R.string.privacy_home_configure))
            }

            TextButton(
                onClick = { expressResult(onRejectAllClick) },
                modifier = Modifier.constrainAs(rejectAll) {
                    start.linkTo(anchor = parent.start)
                    end.linkTo(anchor = parent.end)
                    bottom.linkTo(anchor = parent.bottom)
                }
            ) {
                Text(text = stringResource(R.string.privacy_home_reject_all))
            }
        }
    }

    @Composable
    fun PrivacyCheckScreenPreview() {
        InstantTheme {
            PrivacyCheckScreen(
                showCgvu = true,
                cgvuAccepted = false,
                onCgvuChecked = {},
                onPrivacyPolicyClicked = {},
                onAcceptAllClicked = {},
                onConfigureClicked = {},
                onRejectAllClick = {}
            )
        }
    }
}
