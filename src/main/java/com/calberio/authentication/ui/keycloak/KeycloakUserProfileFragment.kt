/*
 * Shows the Keycloak account page that the mode asks for (the profile page or the password page)
 * in a web view. Leaving it (back) reads the account again before the screen closes, so that the
 * app shows what the user changed there.
 */
package com.calberio.authentication.ui.keycloak

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.os.bundleOf
import com.calberio.model.core.data.configuration.KeycloakProfileMode
import com.calberio.sdk.result.observeEvent
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class KeycloakUserProfileFragment : NavigationFragment() {

    private val mode: KeycloakProfileMode
        get() = requireArguments().getString(ARG_MODE)?.let { KeycloakProfileMode.valueOf(it) } ?: KeycloakProfileMode.USER_PROFILE_EDIT

    private val viewModel: KeycloakUserProfileViewModel by viewModel { parametersOf(mode) }

    private var closing = false

    override fun hasToolbar() = ToolbarOptions()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view as WebView
        viewModel.webUrl.observe(viewLifecycleOwner) { url -> webView.loadUrl(url) }
        viewModel.onError.observeEvent(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        viewModel.exitViewEvent.observeEvent(viewLifecycleOwner) { findNavController().popBack() }
    }

    /** Back goes back in the page first; on its first page the account is read again, then the screen closes. */
    override fun onBackPressed(): Boolean {
        val webView = view as? WebView
        if (webView?.canGoBack() == true) {
            webView.goBack()
            return false
        }
        if (!closing) {
            closing = true
            viewModel.onPageClosed()
        }
        return false
    }

    companion object {
        private const val ARG_MODE = "keycloak_profile_mode"

        fun newInstance(mode: KeycloakProfileMode) = KeycloakUserProfileFragment().apply {
            arguments = bundleOf(ARG_MODE to mode.name)
        }
    }
}
