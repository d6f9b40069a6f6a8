/*
 * Makes the control code of a contract from its references: the subscription, the user and the
 * contract, signed with the inspectors' salt (SHA-256) and the current 30-second window, so the
 * code changes over time and cannot be made without the salt.
 */
package com.calberio.android.eticketing.ui.home.components

import java.security.MessageDigest

object QRCodeGenerator {
    private const val WINDOW_SECONDS = 30

    fun refreshQRCode(subscriptionReference: String, userReference: String, contractId: String, inspectorSalt: String): String {
        val window = System.currentTimeMillis() / 1000 / WINDOW_SECONDS
        val payload = "$subscriptionReference|$userReference|$contractId|$window"
        val signature = MessageDigest.getInstance("SHA-256").digest("$payload|$inspectorSalt".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(16)
        return "$payload|$signature"
    }
}
