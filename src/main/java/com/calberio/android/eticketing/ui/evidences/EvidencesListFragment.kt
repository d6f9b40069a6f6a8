/*
 * Lists the supporting documents that a product asks for before it is sold (or, opened without a
 * product, those the user sent), each with its state: to provide, sent, being checked, accepted
 * or refused. A document that can be sent (again) opens the sheet that adds it; once one is
 * added the list is read again. "Submit my documents" asks the service to check the documents
 * sent; a message says when they went.
 */
package com.calberio.android.eticketing.ui.evidences

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.android.eticketing.data.evidences.EvidenceItem
import com.calberio.android.eticketing.ui.buys.BuyItem
import com.calberio.design.compose.common.LoadableButton
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.design.compose.util.primaryAction
import com.`is`.android.sharedextensions.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel

class EvidencesListFragment : ComposeFragment(titleRes = R.string.mticket_evidences_title) {

    private val viewModel: EvidencesListViewModel by viewModel()

    @Suppress("DEPRECATION")
    private val productId: String? by lazy { (arguments?.get(ARG_BUY_ITEM) as? BuyItem)?.id }

    @Composable
    override fun SetContent() {
        val state by viewModel.state.collectAsState()
        Column(Modifier.fillMaxSize()) {
            if (state.loading || state.refreshing) CircularProgressIndicator(Modifier.padding(16.dp))
            state.error?.let { MTicketError(error = it) }
            if (state.success) {
                Text(stringResource(R.string.mticket_evidences_submitted), modifier = Modifier.padding(16.dp))
            }
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(state.evidences) { evidence -> EvidenceCard(evidence) }
            }
            // Only documents sent and not yet submitted can be submitted.
            val toSubmit = state.evidences.any {
                it is EvidenceItem.UploadedEvidenceItem && it.status == EvidenceItem.UploadedEvidenceItem.Status.UNKNOWN
            }
            LoadableButton(
                state.uploading,
                onClick = { viewModel.uploadEvidences() },
                modifier = Modifier.primaryAction().padding(16.dp),
                enabled = toSubmit,
            ) {
                Text(stringResource(R.string.mticket_submit_documents))
            }
        }
    }

    @Composable
    private fun EvidenceCard(evidence: EvidenceItem) {
        Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp), elevation = 2.dp) {
            Column(Modifier.padding(16.dp)) {
                Text(evidence.name, fontWeight = FontWeight.Bold)
                Text(stringResource(evidence.stateText()), style = MaterialTheme.typography.body2)
                evidence.comment?.let { Text(it, style = MaterialTheme.typography.caption) }
                if (evidence.uploadEnabled) {
                    TextButton(onClick = { addEvidence(evidence) }) {
                        Text(stringResource(R.string.mticket_product_evidence_add))
                    }
                }
            }
        }
    }

    private fun EvidenceItem.stateText(): Int = when (this) {
        is EvidenceItem.MissingEvidenceItem -> R.string.mticket_evidence_status_missing
        is EvidenceItem.UploadedEvidenceItem -> when {
            isExpired -> R.string.mticket_evidence_status_missing
            else -> when (status) {
                EvidenceItem.UploadedEvidenceItem.Status.VALIDATED -> R.string.mticket_evidence_status_validated
                EvidenceItem.UploadedEvidenceItem.Status.WAITING -> R.string.mticket_evidence_status_pending
                EvidenceItem.UploadedEvidenceItem.Status.REFUSED -> R.string.mticket_evidence_status_refused
                EvidenceItem.UploadedEvidenceItem.Status.UNKNOWN -> R.string.mticket_evidence_status_sent
                EvidenceItem.UploadedEvidenceItem.Status.NOT_UPLOADED -> R.string.mticket_evidence_status_missing
            }
        }
    }

    /** Opens the sheet that adds [evidence]; the list is read again once a document was sent. */
    private fun addEvidence(evidence: EvidenceItem) {
        val sheets = findBottomSheetFlowController()
        sheets.addToCurrentFlow(AddEvidenceFragment.newInstance(evidence, productId, viewModel.subNetworkId))
        (sheets.bottomSheetNavigation as? Fragment)?.childFragmentManager
            ?.setFragmentResultListener(AddEvidenceFragment.EVIDENCE_ADDED_RESULT, viewLifecycleOwner) { _, result ->
                if (result.getBoolean(AddEvidenceFragment.EVIDENCE_ADDED_SHOULD_REFRESH)) viewModel.getEvidences()
            }
    }

    companion object {
        private const val ARG_BUY_ITEM = "buyItem"

        /** [buyItem] is the product whose documents are listed; [subNetworkId] the sub-network they are for. */
        fun newInstance(buyItem: BuyItem?, subNetworkId: String): EvidencesListFragment = EvidencesListFragment().apply {
            arguments = bundleOf(ARG_BUY_ITEM to buyItem, "ETICKETING_ARG_MODE" to subNetworkId)
        }
    }
}
