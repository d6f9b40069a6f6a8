/*
 * The loyalty tab of the profile: the loyalty card with the user's points (or the registration and
 * validation links the operator asks for, opened in the browser), or the operator's login form
 * when the network links an external loyalty account. The points are read each time the page is
 * made.
 */
package com.calberio.authentication.ui.profile.display

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calberio.authentication.R
import com.calberio.authentication.ui.components.loyalty.LoyaltyCard
import com.calberio.authentication.ui.components.loyalty.LoyaltyExternalLogin
import com.calberio.design.compose.ui.ComposeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Draws the loyalty tab with Compose: onViewCreated asks LoyaltyPointsViewModel to load, and
 * SetContent turns the view model's state, loading and errorMessage LiveData into Compose state,
 * then stacks a progress bar, the card or the external login form, and the error text in one
 * column.
 */
class LoyaltyPointsFragment : ComposeFragment(isChild = true) {

    private val viewModel: LoyaltyPointsViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called each time the view is made, so coming back to the tab reads the points again.
        viewModel.load()
    }

    @Composable
    override fun SetContent() {
        // remember keeps one flow across recompositions; state stays null until the first read
        // ends, and null draws nothing.
        val state by remember { viewModel.state.asFlow() }.collectAsState(null)
        val loading by remember { viewModel.loading.asFlow() }.collectAsState(false)
        val error by remember { viewModel.errorMessage.asFlow() }.collectAsState(null)
        Column(Modifier.fillMaxWidth()) {
            // The bar sits above whatever state is shown, so it also covers the linking that
            // linkExternalAccount runs.
            if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            when (val shown = state) {
                is LoyaltyPointsViewModel.LoyaltyState.Card -> LoyaltyCard(
                    points = shown.points,
                    shouldRegister = shown.shouldRegister,
                    onShowWebview = { url, _ -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                )
                LoyaltyPointsViewModel.LoyaltyState.ExternalLogin -> {
                    Text(stringResource(R.string.auth_loyalty_login_title), Modifier.padding(16.dp))
                    // The form starts with an empty e-mail; its login and password go to
                    // linkExternalAccount, which refuses blank ones before any call.
                    LoyaltyExternalLogin(email = "", onLogin = viewModel::linkExternalAccount, modifier = Modifier.padding(16.dp))
                }
                null -> Unit
            }
            // The error's own text wins; without it, its string resource is shown, and without
            // that the generic error.
            error?.let { Text(it.message ?: stringResource(it.messageRes ?: R.string.authentication_generic_error), Modifier.padding(16.dp)) }
        }
    }
}
