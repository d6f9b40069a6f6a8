/*
 * Shows the user's profile documents in a list with a loading indicator, routing the list's add,
 * delete and identity-proof actions to navigation or the view model. onCreateView inflates the
 * binding, then registerUI builds the adapter, attaches it to the recycler and observes the view
 * model's loading and documents values.
 */
package com.calberio.authentication.ui.profile.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calberio.authentication.R
import com.calberio.authentication.data.profile.UserDocument
import com.calberio.authentication.databinding.UserProfileDocumentsFragmentBinding
import com.calberio.core.util.CoreFragment
import com.calberio.design.tools.alert
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserProfileDocumentsFragment  : CoreFragment<UserProfileDocumentsFragmentBinding, UserProfileDocumentViewModel>(title = R.string.user_documents) {

	override val viewModel : UserProfileDocumentViewModel by viewModel()

	/**
	 * Assigned in registerUI, so it exists before the documents observer sets items.
	 */
	private lateinit var adapter : AsyncListDifferDelegationAdapter<UserDocument>

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
		// Not attached to the container here; the fragment framework adds the returned root
		// itself.
		binding = UserProfileDocumentsFragmentBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun UserProfileDocumentViewModel.registerUI() {

		adapter = userProfileDocumentsAdapter(
			onAdd = {
				findNavController().navigate(InputIbanFragment())
			},
			onDeleteRequired = { ibanId ->
				alert {
					setMessageResource(R.string.user_profile_delete_iban_confirmation)
					positiveButton(android.R.string.ok) {
						// The label targets the view model receiver rather than the alert
						// builder's scope.
						this@registerUI.deleteIban(ibanId)
					}
					negativeButton(android.R.string.cancel) {

					}
				}?.show()
			},
			onAddIdentityProof = {
				findBottomSheetFlowController().addToCurrentFlow(AddIdentityProofFragment())
			}
		)

		binding.recycler.adapter = adapter
		binding.addDocument.setOnClickListener { findNavController().navigate(com.calberio.authentication.ui.profile.display.UserDocumentFragment.newInstance()) }

		// Observing with the view's lifecycle owner means updates only reach a view that is still
		// alive.
		loading.observe(viewLifecycleOwner, {

			binding.loader.visibility = if (it) View.VISIBLE else View.GONE

		})

		documents.observe(viewLifecycleOwner, {

			// The async differ compares the new list against the current one off the main thread
			// before updating rows.
			adapter.items = it

		})

	}


}
