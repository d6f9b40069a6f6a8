/*
 * Runs the validation step inside a WebView that loads the registration_url resource and advances
 * the registration flow when a configured end URL is reached. configure starts the load, then
 * enables wide viewport and JavaScript. It installs a WebViewClient that keeps link navigation
 * inside the view and shows the progress bar. It also installs a WebChromeClient that feeds load
 * progress to that bar and hides it at 100.
 */
package com.calberio.authentication.ui.register.validate

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.view.isVisible
import com.calberio.authentication.R
import com.calberio.authentication.databinding.AuthenticationCreateWebFragmentBinding
import com.calberio.authentication.ui.register.RegisterBaseFragment
import com.calberio.authentication.ui.register.RegistrationStep
import com.ncapdevi.fragnav.ToolbarOptions

class WebFragment : RegisterBaseFragment<AuthenticationCreateWebFragmentBinding>(R.layout.authentication_create_web_fragment) {

    override fun getStep(): RegistrationStep = RegistrationStep.VALIDATE

    override fun hasToolbar() = ToolbarOptions()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configure(binding.webView)
    }

    private fun configure(webView: WebView) {
        // If starting the load throws, a short generic error toast is shown and the rest of the
        // setup still runs.
        try {
            webView.loadUrl(getString(R.string.registration_url))
        } catch (e: Exception) {
            Toast.makeText(requireContext(), com.calberio.core.R.string.error_generic, Toast.LENGTH_SHORT).show()
        }
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The URL is loaded in this same WebView and true is returned, so followed links
                // never hand off to an outside browser.
                view.loadUrl(url)
                // Reaching the configured end URL means the web registration is done
                if (url.endsWith(getString(R.string.registration_completed_end_url))) {
                    viewModel.next()
                }
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Callbacks can arrive after the fragment's view is gone, so binding is touched
                // only while view is non-null.
                if (this@WebFragment.view != null) {
                    binding.progressBar.isVisible = true
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (this@WebFragment.view != null) {
                    binding.progressBar.progress = newProgress
                    // At 100 the bar is hidden; the next onPageStarted shows it again.
                    if (newProgress == 100) {
                        binding.progressBar.isVisible = false
                    }
                }
            }
        }
    }
}
