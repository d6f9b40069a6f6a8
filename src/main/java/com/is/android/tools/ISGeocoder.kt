/*
 * Reverse geocoding for the map screens: the addresses the platform geocoder knows near a position,
 * nearest first, at most maxResults of them. Runs on the IO dispatcher; when the device has no
 * geocoder, or it fails (no network, service error), the answer is an empty list.
 */
package com.`is`.android.tools

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.calberio.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Locale

class ISGeocoder(context: Context) {

    private val geocoder = Geocoder(context.applicationContext, Locale.getDefault())

    suspend fun getFromLocationSuspending(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        withContext(Dispatchers.IO) {
            if (!Geocoder.isPresent()) return@withContext emptyList()
            try {
                @Suppress("DEPRECATION")
                geocoder.getFromLocation(latitude, longitude, maxResults).orEmpty()
            } catch (e: IOException) {
                Timber.w(e)
                emptyList()
            } catch (e: IllegalArgumentException) {
                Timber.w(e)
                emptyList()
            }
        }
}
