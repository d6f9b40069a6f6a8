/*
 * Displays a web page whose URL and optional title string resource come from arguments under the
 * companion's keys. onCreateView inflates and configures the web view, and onViewCreated loads the
 * URL. Two client objects drive a progress bar through the shared binding.
 */
package com.calberio.android.eticketing.ui.webviews

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calberio.android.eticketing.databinding.EticketingWebviewFragmentBinding
import com.calberio.log.Timber
import com.`is`.android.sharedextensions.loadUrlString
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

open class BaseContentWebViewFragment : NavigationFragment() {

    private lateinit var binding: EticketingWebviewFragmentBinding

    /**
     * Read once on first access; it is null when the argument is absent.
     */
    private val urlToLoad by lazy {
        arguments?.getString(INTENT_URL)
    }

    /**
     * A missing title reads as -1, which takeIf turns into null, so the toolbar shows no title.
     * For example, with no INTENT_TITLE, getInt returns -1 and the title stays null.
     */
    private val titleResources by lazy {
        arguments?.getInt(INTENT_TITLE, -1)?.takeIf { it != -1 }
    }

    override fun hasToolbar(): ToolbarOptions? {
        return ToolbarOptions(title = titleResources?.let { getString(it) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EticketingWebviewFragmentBinding.inflate(inflater, container, false)
        binding.webView.let { setUp(it) }
        // Download links are opened outside the app, where the browser saves the file.
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lazy value checked here is the same one asserted non-null below. An empty or missing
        // URL loads nothing and is only logged.
        if (!urlToLoad.isNullOrEmpty()) {
            binding.webView.loadUrlString(urlToLoad!!)
        } else {
            Timber.wtf("URL to load is null or empty")
        }
    }

    /**
     * Starts with no cached content, history, form data or find matches, and enables JavaScript
     * and DOM storage. LOAD_NO_CACHE makes each page come from the network.
     */
    private fun setUp(web: WebView) {
        web.clearCache(true)
        web.clearHistory()
        web.clearFormData()
        web.clearMatches()
        web.settings?.javaScriptEnabled = true
        web.settings?.domStorageEnabled = true
        web.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        web.webViewClient = mWebViewClient
        web.webChromeClient = mWebChromeClient
    }

    /**
     * Both clients use binding, which is assigned before setUp attaches them.
     */
    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            binding.webviewProgress.visibility = View.VISIBLE
        }
    }

    /**
     * The progress bar is shown on page start and hidden only when progress reaches 100.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            binding.webviewProgress.progress = newProgress
            if (newProgress == 100) {
                binding.webviewProgress.visibility = View.GONE
            }
        }
    }

    companion object {

        const val INTENT_URL = "INTENT_HTML"
        const val INTENT_TITLE = "INTENT_TITLE"
    }
}
