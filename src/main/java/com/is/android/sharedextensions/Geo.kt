/*
 * Small geographic helpers: a position moved by a distance in metres (north and east positive),
 * and the text of a geocoder Address (all its lines joined, or one line, null when absent).
 */
package com.`is`.android.sharedextensions

import android.location.Address
import com.calberio.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.cos

private const val METERS_PER_DEGREE_LATITUDE = 111_320.0

/**
 * The position moved east by longitudeMeterOffset and north by latitudeMeterOffset metres (a
 * degree of longitude shrinks with the cosine of the latitude).
 */
fun LatLng.offsetLongitude(longitudeMeterOffset: Double, latitudeMeterOffset: Double = 0.0): LatLng {
    val latitudeShift = latitudeMeterOffset / METERS_PER_DEGREE_LATITUDE
    val longitudeShift = longitudeMeterOffset / (METERS_PER_DEGREE_LATITUDE * cos(latitude * PI / 180.0))
    return LatLng(latitude + latitudeShift, longitude + longitudeShift)
}

fun Address.getAddressLineNullable(index: Int): String? =
    if (index in 0..maxAddressLineIndex) getAddressLine(index)?.takeIf { it.isNotBlank() } else null

fun Address.getAddressFull(): String? =
    (0..maxAddressLineIndex).mapNotNull { getAddressLineNullable(it) }.joinToString(", ").takeIf { it.isNotEmpty() }
