/*
 * Base for the registration screens, which share one RegistrationViewModel scoped to the host
 * activity through Koin's sharedViewModel. On view creation it applies bottom scrolling insets to
 * a ScrollView found among the root's direct children. registerUI then passes the fragment's step
 * and RegisterUser argument to the view model and listens for nextFlowEvent. On each event it
 * navigates to the fragment resolved for the next step, first showing an alert when the event
 * carries a message.
 */
package com.calberio.authentication.ui.register

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.core.view.children
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.calberio.authentication.ui.common.AuthenticationBaseFragment
import com.calberio.design.tools.alert
import com.calberio.model.authentication.data.RegisterUser
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.argument
import com.calberio.sdk.tools.setBottomScrollingInsets
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * [RegisterBaseFragment]
 *
 * base class fragment for registration flow
 *
 * @param layoutRes the layout resId
 */
abstract class RegisterBaseFragment<B: ViewDataBinding>(
    @LayoutRes layoutRes: Int
): AuthenticationBaseFragment<B, RegistrationViewModel>(layoutRes) {

    companion object {
        /**
         * Argument key under which the registerUser delegate reads the RegisterUser.
         */
        const val REGISTER_USER = "registerUser"
    }
    /**
     * Register user data
     */
    val registerUser: RegisterUser? by argument(REGISTER_USER)
    /**
     * Step of registration flow for current fragment
     * @return [RegistrationStep] current step
     */
    open fun getStep(): RegistrationStep = RegistrationStep.CREDENTIALS

    /**
     * ViewModel
     */
    override val viewModel: RegistrationViewModel by sharedViewModel()

    /**
     * Keyboard on top
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rootView = binding.root as ViewGroup
        // Only direct children are searched; a ScrollView nested deeper, or none at all, leaves
        // the insets unset.
        val scrollView = rootView.children.find { it is ScrollView } as? ScrollView

        scrollView?.setBottomScrollingInsets()
    }

    /**
     * UI initialization
     *
     * @receiver RegistrationViewModel
     */
    override fun RegistrationViewModel.registerUI() {

        initIndex(this@RegisterBaseFragment.getStep())

        initRegisterUserData(registerUser)

        nextFlowEvent.observeEvent(viewLifecycleOwner) { (step, message)  ->

            hideKeyboard()

            if(message != null) {
                alert {
                    setTitleResource(message.message)
                    // With a message, navigation waits for the OK tap.
                    positiveButton(android.R.string.ok) { moveToNext(step) }
                }?.show()
            } else moveToNext(step)
        }
    }

    /**
     * Moves to the next step screen as defined in resolveFragmentForStep method
     */
    private fun moveToNext(step: RegistrationStep) {
        // A null class from resolveFragmentForStep ends the flow; otherwise the class is
        // instantiated reflectively, so it needs a no-argument constructor.
        viewModel.resolveFragmentForStep(step)?.let { nextFragmentClass ->
            findNavController().navigate(nextFragmentClass.java.newInstance() as Fragment)
        } ?: exitAuthenticationFlow()
    }
}
