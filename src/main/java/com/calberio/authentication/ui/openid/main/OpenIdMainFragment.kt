/*
 * Shows the OpenID entry screen: a login button and a register hint with a tappable link. Tapping
 * login asks the view model for a provider configuration. When that configuration arrives through
 * providerSelected, the fragment navigates to OpenIdLoginFragment with it, and configuration
 * errors arrive through error and are shown as toasts. Tapping the link asks the view model for a
 * register action, which either starts an intent or navigates to a fragment. Leaving the view
 * clears the view model's loading flag.
 */
package com.calberio.authentication.ui.openid.main

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.calberio.authentication.R
import com.calberio.authentication.data.openid.OpenIdAction
import com.calberio.authentication.data.openid.OpenIdConfigError
import com.calberio.authentication.databinding.AuthenticationOpenidMainFragmentBinding
import com.calberio.authentication.ui.openid.login.OpenIdLoginFragment
import com.calberio.core.util.CoreDataFragment
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.NavController

import org.koin.android.ext.android.inject

class OpenIdMainFragment :
    CoreDataFragment<AuthenticationOpenidMainFragmentBinding, OpenIdMainViewModel>(R.layout.authentication_openid_main_fragment) {
    override val viewModel: OpenIdMainViewModel by inject()

    /**
     * When has_login_mandatory is true the activity is finished and false is returned; otherwise,
     * including when there is no context, true is returned and nothing is finished.
     */
    override fun onBackPressed(): Boolean =
        !(context?.resources?.getBoolean(R.bool.has_login_mandatory) == true).also {
            if (it) activity?.finish()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnLogin.setOnClickListener {
            viewModel.getProviderConfig()
        }

        formatRegisterText()
    }

    override fun OpenIdMainViewModel.registerUI() {
        // Each event is consumed once through observeEvent: NETWORK shows the core no-connection
        // message and UNKNOWN the generic authentication error, and nothing is shown if the
        // fragment has no context.
        error.observeEvent(viewLifecycleOwner) {
            when (it) {
                OpenIdConfigError.NETWORK -> context?.let { context ->
                    Toast.makeText(
                        context,
                        com.calberio.core.R.string.error_network_not_connected,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                OpenIdConfigError.UNKNOWN -> context?.let { context ->
                    Toast.makeText(
                        context,
                        R.string.authentication_generic_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        providerSelected.observeEvent(viewLifecycleOwner) {
            findNavController().navigate(OpenIdLoginFragment.newInstance(it))
        }
    }

    private fun formatRegisterText() {
        val link = getString(R.string.authentication_sso_main_register_link)
        val hint = getString(R.string.authentication_sso_main_register_hint, link)
        // The hint string must contain the link text, because the span covers exactly the link's
        // first occurrence, from linkIndex to linkIndex plus the link's length.
        val linkIndex = hint.indexOf(link)

        val spanText = SpannableString(hint).apply {
            val span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The action is resolved anew on each tap, using the tapped view's context.
                    when (val action = viewModel.register(widget.context)) {
                        is OpenIdAction.OpenIntent -> startActivity(action.intent)
                        is OpenIdAction.OpenFragment -> findNavController().navigate(
                            action.fragment,
                            action.bundle
                        )
                    }
                }
            }
            span.updateDrawState(TextPaint().apply {
                linkColor = R.color.authentication_sso_button_background
            })
            setSpan(span, linkIndex, linkIndex + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.ssoRegisterHint.apply {
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            setText(spanText, TextView.BufferType.SPANNABLE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.stopWorking()
    }
}
