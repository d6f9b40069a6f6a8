/*
 * An image for a marker icon, kept as the bitmap it was made from.
 */
package com.calberio.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(val bitmap: Bitmap)
