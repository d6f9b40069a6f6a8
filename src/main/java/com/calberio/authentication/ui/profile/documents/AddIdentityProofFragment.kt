/*
 * Adds an identity proof to the user's payment documents, shown in the documents list's bottom
 * sheet: the front and back pictures are picked from the device (each size-checked by
 * AddIdentityProofViewModel as it is picked), then sent together. A picture too large is named
 * under the buttons; the send button opens once a picture passes; loading hides its label behind
 * a progress indicator; once sent, or when sending fails, the outcome is shown and a sent proof
 * closes the sheet.
 */
package com.calberio.authentication.ui.profile.documents

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.calberio.authentication.R
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.findBottomSheetFlowController
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddIdentityProofFragment : NavigationFragment(drivesNavigation = false) {

    private val viewModel: AddIdentityProofViewModel by viewModel()

    private val pickFront = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let(viewModel::setFrontProof)
    }

    private val pickBack = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let(viewModel::setBackProof)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.add_identity_proof_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val send = view.findViewById<Button>(R.id.proof_send)
        val progress = view.findViewById<ProgressBar>(R.id.proof_progress)
        val message = view.findViewById<TextView>(R.id.proof_message)

        view.findViewById<Button>(R.id.proof_front).setOnClickListener { pickFront.launch(IMAGES) }
        view.findViewById<Button>(R.id.proof_back).setOnClickListener { pickBack.launch(IMAGES) }
        send.setOnClickListener { viewModel.sendProof(requireContext()) }

        viewModel.errorFileTooLarge.observeEvent(viewLifecycleOwner) {
            message.isVisible = true
            message.setText(R.string.account_identity_proof_too_large)
        }
        viewModel.enableValidation.observeEvent(viewLifecycleOwner) {
            message.isVisible = false
            send.isEnabled = true
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            progress.isVisible = loading
            send.isEnabled = !loading
            send.text = if (loading) "" else getString(R.string.account_identity_proof_send)
        }
        viewModel.proofSent.observeEvent(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.account_identity_proof_sent, Toast.LENGTH_SHORT).show()
            findBottomSheetFlowController().close()
        }
        viewModel.error.observeEvent(viewLifecycleOwner) {
            message.isVisible = true
            message.setText(R.string.account_identity_proof_failed)
        }
    }

    private companion object {
        const val IMAGES = "image/*"
    }
}
