/*
 * Shows one web page of the app's content (privacy policy, terms, a news item's details) full
 * screen under a toolbar with a back arrow. The page address comes in the INTENT_HTML extra, the
 * toolbar title as a string resource (INTENT_TITLE) when given; a screen tag (INTENT_TAG_SCREEN),
 * when given, is tracked once as the page opens. With OPEN_EXTERNAL true the page is handed to the
 * browser instead and this screen closes. Without an address there is nothing to show: it closes.
 */
package com.`is`.android.views.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.calberio.features.InstantBase.BaseContentWebView
import com.calberio.log.Timber
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.sharedextensions.loadUrlString
import org.koin.android.ext.android.getKoin

class BaseContentWebViewActivity : BaseActivity() {

    lateinit var webView: WebView
        private set

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(BaseContentWebView.INTENT_URL)
        if (url.isNullOrEmpty()) {
            Timber.w(IllegalArgumentException("No page to show"))
            finish()
            return
        }
        if (intent.getBooleanExtra(BaseContentWebView.OPEN_EXTERNAL, false)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            finish()
            return
        }

        val toolbar = Toolbar(this).apply {
            intent.getIntExtra(BaseContentWebView.INTENT_TITLE, 0).takeIf { it != 0 }?.let { title = getString(it) }
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationContentDescription(com.`is`.android.R.string.back)
            setNavigationOnClickListener { finish() }
        }
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Links inside the page open here, not in the browser.
            webViewClient = WebViewClient()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })

        if (savedInstanceState == null) {
            webView.loadUrlString(url)
            intent.getStringExtra(BaseContentWebView.INTENT_TAG_SCREEN)?.let { screen ->
                getKoin().getOrNull<SDKTagManager>()?.track { mixpanel(screen) }
            }
        } else {
            webView.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::webView.isInitialized) webView.saveState(outState)
    }
}
