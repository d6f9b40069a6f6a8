/*
 * Resolves a scanned network QR code (stop sign, poster) with the backend and opens what it
 * points to: the next departures of a stop, or a web page.
 */
package com.calberio.feature.interop.instantbase

interface QRCodeManagerInterface {
    fun getQRCodeAction(qrCode: String)
}
