/*
 * Opens the payment page a server action was answered with (HTTP 402) in the e-ticketing payment
 * web view; the page's end hands its payment id, or the error of none, to nextActionBlock.
 */
package com.calberio.android.eticketing.ui.payments

import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.payment.LaunchPayment
import com.ncapdevi.fragnav.NavController

class LaunchPaymentWebView : LaunchPayment {
    override fun navigateToPaymentWebviewFragment(navController: NavController, body: String, nextActionBlock: ((Result<String>) -> Unit)?) {
        navController.navigate(PaymentWebViewFragment.newInstance(body, nextActionBlock))
    }
}
