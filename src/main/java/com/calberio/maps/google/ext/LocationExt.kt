/*
 * Converts points between the Google Maps type that older models still hold and the app's LatLng.
 */
package com.calberio.maps.google.ext

import com.calberio.maps.model.LatLng

fun com.google.android.gms.maps.model.LatLng.toModel(): LatLng = LatLng(latitude, longitude)

fun LatLng.toGoogle(): com.google.android.gms.maps.model.LatLng = com.google.android.gms.maps.model.LatLng(latitude, longitude)
