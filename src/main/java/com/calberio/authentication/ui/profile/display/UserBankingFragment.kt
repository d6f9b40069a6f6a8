/*
 * The wallet tab of the profile: the payment documents the payment module keeps for the user (bank
 * details, identity proof) with their status, or a line saying there is none yet.
 */
package com.calberio.authentication.ui.profile.display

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
import com.calberio.authentication.data.profile.UserDocument
import com.calberio.authentication.ui.profile.documents.statusLabel
import com.calberio.authentication.ui.profile.documents.UserProfileDocumentViewModel
import com.calberio.design.compose.ui.ComposeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Draws the wallet tab with Compose from UserProfileDocumentViewModel: its documents and loading
 * LiveData become Compose state, a progress bar shows while loading, and each document becomes one
 * line of title and status.
 */
class UserBankingFragment : ComposeFragment(isChild = true) {

    private val viewModel: UserProfileDocumentViewModel by viewModel()

    @Composable
    override fun SetContent() {
        // Collecting through asFlow observes the documents LiveData, which makes it active and so
        // starts the view model's read; until data arrives the list is empty.
        val documents by remember { viewModel.documents.asFlow() }.collectAsState(emptyList())
        val loading by remember { viewModel.loading.asFlow() }.collectAsState(false)
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The empty line is held back while loading, so a read in progress does not show
            // "none".
            if (documents.isEmpty() && !loading) Text(stringResource(R.string.auth_wallet_empty))
            documents.forEach { document ->
                val title = if (document is UserDocument.BankDetails) R.string.account_document_iban else R.string.account_document_identity_proof
                // Each line joins the title and the document's status label with ": ".
                Text("${stringResource(title)}: ${stringResource(document.statusLabel)}", Modifier.padding(vertical = 8.dp))
            }
        }
    }
}
