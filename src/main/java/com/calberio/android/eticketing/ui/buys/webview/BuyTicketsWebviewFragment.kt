/*
 * Shows a ticket purchase web page in a Compose WebView, driven by the view model's state. The
 * start URL and headers load the page, an error replaces it with an error view, and a loading flag
 * draws a spinner. The two web clients report back to the view model: page starts and progress
 * changes set the loading flag, and navigating to the configured end URL pops the screen. A
 * new-window request for an http or https link is handed to an outside activity.
 */
package com.calberio.android.eticketing.ui.buys.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import com.google.accompanist.web.AccompanistWebChromeClient
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.components.MTicketError
import com.calberio.design.compose.ui.ComposeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class BuyTicketsWebviewFragment : ComposeFragment(titleRes = R.string.mTicket_pages_buy_ticket) {
    private val viewModel by viewModel<BuyTicketsWebviewViewModel>()

    @Composable
    override fun SetContent() {
        val state by viewModel.state.collectAsState()
        // Until the configuration arrives, startUrl is null, so an empty URL is passed.
        val webState =
            rememberWebViewState(url = state.startUrl ?: "", additionalHttpHeaders = state.httpHeaders)
        // remember keeps the same client objects across recompositions; each is a fragment field
        // created once per fragment instance.
        val chromeClient = remember { webchromeClient }
        val viewClient = remember { webviewClient }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The error view takes the WebView's place entirely, and its retry action comes from
            // the view model.
            if (state.error != null) {
                MTicketError(error = state.error!!, modifier = Modifier.align(Alignment.Center))
            } else {
                WebView(
                    state = webState,
                    modifier = Modifier
                        .fillMaxSize()
                        .imePadding(), onCreated = {
                        it.apply {
                            // Enabling multiple windows is what routes the page's new-window
                            // requests to onCreateWindow below.
                            settings.apply {
                                javaScriptEnabled = true
                                allowContentAccess = true
                                allowFileAccess = true
                                domStorageEnabled = true
                                setSupportMultipleWindows(true)
                            }
                        }
                    }, client = viewClient,
                    chromeClient = chromeClient
                )
            }
            // The spinner is drawn after the content, so it sits centred on top of the WebView or
            // the error view.
            if (state.loading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }

    private val webchromeClient = object : AccompanistWebChromeClient() {
        // Links that ask for a new window are opened outside the app
        override fun onCreateWindow(
            view: WebView,
            dialog: Boolean,
            userGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // hitTestResult.extra holds the touched link's URL; with no URL the request is
            // declined.
            val extra = view.hitTestResult.extra ?: return false
            val uri = Uri.parse(extra)
            val scheme = uri.scheme?.lowercase()
            // Only web links are sent out, and any other scheme is declined without starting
            // anything.
            if (scheme != "http" && scheme != "https") return false
            view.context.startActivity(
                Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
            )
            // Returning false means the WebView itself never opens a new window, even after an
            // outside activity was started.
            return false
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
           // Progress below 100 reported while the fragment is not resumed is ignored, so the
           // loading flag is set only while the screen is active; the final progress always clears it.
           if (newProgress != 100 && !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
            // Any value below 100 counts as loading; for example, 40 sets true and 100 sets false.
            viewModel.setLoading(loading = newProgress != 100)
        }
    }
    private val webviewClient = object : AccompanistWebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = request?.url?.toString() ?: return false
            val endUrl = viewModel.state.value.endUrl ?: return false
            // Only an exact string match closes the screen, so a URL that differs in query or
            // trailing slash loads normally.
            if (url == endUrl) {
                findNavController().popBack()
                // Returning true stops the WebView from loading the end page, since the screen is
                // left instead.
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Every page start sets loading, and onProgressChanged clears it once progress reaches
            // 100.
            viewModel.setLoading(loading = true)
        }
    }
}
