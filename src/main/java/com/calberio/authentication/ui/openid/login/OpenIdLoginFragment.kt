/*
 * Shows the login page of the chosen OpenID provider in a web view. When the page leads to the
 * provider's redirect address (it carries the authorization code), that address goes to the view
 * model instead of being loaded, and the view model signs the user in. A signed-in user leaves the
 * login screens (this one and the entry screen under it); a failed sign-in shows its error in a toast.
 */
package com.calberio.authentication.ui.openid.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.os.bundleOf
import com.calberio.authentication.data.AuthenticationConfiguration
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class OpenIdLoginFragment : NavigationFragment() {

    private val viewModel: OpenIdLoginViewModel by viewModel()

    override fun hasToolbar() = ToolbarOptions()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    val redirect = viewModel.redirectUrl ?: return false
                    if (!url.startsWith(redirect)) return false
                    viewModel.doLogin(url)
                    return true
                }
            }
            viewModel.webViewUrl?.let { loadUrl(it) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.userLoggedIn.observeEvent(viewLifecycleOwner) { findNavController().popFragments(2) }
        viewModel.loginError.observeEvent(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        fun newInstance(config: AuthenticationConfiguration) = OpenIdLoginFragment().apply {
            arguments = bundleOf(OpenIdLoginViewModel.INTENT_CONFIG to config)
        }
    }
}
