/*
 * Implemented by screens that can scan the QR code stuck on a MaaS vehicle. A QR-code usage action
 * first makes sure the user's position is known, then asks the screen to scan near that position.
 */
package com.calberio.instantbase.actions

import com.calberio.maps.model.LatLng

interface RegisterMaasQrCodeScan {
    /** Opens the scanner; the scanned vehicle is unlocked for a user standing at [position]. */
    fun scanMaasQrCode(position: LatLng)
}
