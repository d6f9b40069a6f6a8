/*
 * The answer of a QR code resolution: the action the scanned code stands for.
 */
package com.`is`.android.data.remote.response

import com.google.gson.annotations.SerializedName
import com.`is`.android.domain.qrcode.QRCodeAction

data class QRCodeActionResponse(@SerializedName("action") val action: QRCodeAction)
