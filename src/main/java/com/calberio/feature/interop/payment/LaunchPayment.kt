/*
 * Opens the payment page the backend asked for (HTTP 402 of a server action): the page body is
 * shown in the payment web view; when it ends, nextActionBlock receives the payment id or the
 * error, so that the action can follow up with the backend.
 */
package com.calberio.feature.interop.payment

import com.calberio.core.utilities.result.Result
import com.ncapdevi.fragnav.NavController

interface LaunchPayment {
    fun navigateToPaymentWebviewFragment(navController: NavController, body: String, nextActionBlock: ((Result<String>) -> Unit)?)
}
