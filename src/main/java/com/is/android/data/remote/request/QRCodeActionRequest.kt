/*
 * The body of a QR code resolution: the scanned text as it was read.
 */
package com.`is`.android.data.remote.request

import com.google.gson.annotations.SerializedName

data class QRCodeActionRequest(@SerializedName("qrCode") val qrCode: String)
