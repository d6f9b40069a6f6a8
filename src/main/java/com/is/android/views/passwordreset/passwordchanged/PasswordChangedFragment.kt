/*
 * Shows the confirmation screen after a password change. Its layout binds to
 * PasswordChangedViewModel, and when that ViewModel emits a connect action, the fragment navigates
 * to a new instance of the class that Authentication returns for this context.
 */
package com.`is`.android.views.passwordreset.passwordchanged

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calberio.features.Authentication
import com.calberio.sdk.result.observeEvent
import com.`is`.android.databinding.PasswordChangedFragmentBinding
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class PasswordChangedFragment : NavigationFragment() {

    private val viewModel by viewModel<PasswordChangedViewModel>()
    private lateinit var binding: PasswordChangedFragmentBinding

    override fun hasToolbar(): ToolbarOptions {
        return ToolbarOptions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PasswordChangedFragmentBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // With a lifecycle owner set, LiveData expressions in the layout update while this
        // fragment's view is active.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view's lifecycle rather than the fragment's, so it stops
        // when the view is destroyed.
        viewModel.connectAction.observeEvent(viewLifecycleOwner) {
            // newInstance() builds the target reflectively and needs a public no-argument
            // constructor.
            findNavController().navigate(Authentication.getMainClass(requireContext()).java.newInstance())
        }
    }
}
