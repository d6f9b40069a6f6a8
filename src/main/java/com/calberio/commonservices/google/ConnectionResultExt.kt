/*
 * Converts between Play services' integer connection results and the app's ConnectionResult.
 */
package com.calberio.commonservices.google

import com.calberio.commonservices.ConnectionResult

fun Int.toModel(): ConnectionResult = ConnectionResult.fromCode(this)

fun ConnectionResult.toGoogle(): Int = code
