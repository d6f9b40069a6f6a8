/*
 * The payment page of an order in a web view: the page the service answered the purchase with.
 * Reaching the page's end address ends the payment; the end address's "status" tells how it went
 * (PAID for a payment taken, anything else or none is a payment not taken), and the payment result
 * screen takes this one's place. A page given as its body (the payment a server action asks for)
 * ends at the first address it leads to instead: that address's "paymentId" (none: no payment)
 * goes to onEnd as this one closes.
 */
package com.calberio.android.eticketing.ui.payments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.data.PaymentForm
import com.calberio.android.eticketing.data.payment.PaymentResultStatus
import com.calberio.android.eticketing.databinding.EticketingWebviewFragmentBinding
import com.calberio.core.utilities.result.Result
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.loadUrlString
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.ToolbarOptions

class PaymentWebViewFragment : NavigationFragment() {

    private lateinit var binding: EticketingWebviewFragmentBinding

    private val url by lazy { requireArguments().getString(ARG_URL).orEmpty() }
    private val endUrl by lazy { requireArguments().getString(ARG_END_URL) }
    private val body by lazy { requireArguments().getString(ARG_BODY) }

    /** Told the end of a page given as its body. */
    var onEnd: ((Result<String>) -> Unit)? = null

    override fun hasToolbar(): ToolbarOptions = ToolbarOptions(title = getString(R.string.mticket_payment_title))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EticketingWebviewFragmentBinding.inflate(inflater, container, false)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                reachedEnd(request.url.toString())

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = reachedEnd(url)

            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                binding.webviewProgress.visibility = View.VISIBLE
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.webviewProgress.progress = newProgress
                if (newProgress == 100) binding.webviewProgress.visibility = View.GONE
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null || binding.webView.restoreState(savedInstanceState) == null) body?.let { binding.webView.loadDataWithBaseURL(null, it, "text/html", "utf-8", null) }
            ?: binding.webView.loadUrlString(url)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::binding.isInitialized) binding.webView.saveState(outState)
    }

    /**
     * True (the page is not loaded) when [address] is the end address: the result screen opens (for
     * a page given as its body, every address is its end).
     */
    private fun reachedEnd(address: String): Boolean {
        if (body != null && isAdded) {
            findNavController().popBack()
            onEnd?.invoke(Uri.parse(address).getQueryParameter("paymentId")?.let { Result.success(it) }
                ?: Result.error(IllegalStateException("No payment made")))
            return true
        }
        val end = endUrl ?: return false
        if (!address.startsWith(end) || !isAdded) return false
        val status = if (Uri.parse(address).getQueryParameter("status") == "PAID") PaymentResultStatus.PAYMENT_SUCCESS
        else PaymentResultStatus.PAYMENT_FAILURE
        findNavController().run {
            popBack()
            navigate(PaymentConfirmationFragment(), bundleOf(PaymentConfirmationFragment.INTENT_PAYMENT_STATE to status))
        }
        return true
    }

    companion object {
        private const val ARG_URL = "payment_url"
        private const val ARG_END_URL = "payment_end_url"
        private const val ARG_BODY = "payment_body"

        fun newInstance(form: PaymentForm) = PaymentWebViewFragment().apply {
            arguments = bundleOf(ARG_URL to form.url, ARG_END_URL to form.endUrl)
        }

        fun newInstance(body: String, onEnd: ((Result<String>) -> Unit)?) = PaymentWebViewFragment().apply {
            arguments = bundleOf(ARG_BODY to body)
            this.onEnd = onEnd
        }
    }
}
