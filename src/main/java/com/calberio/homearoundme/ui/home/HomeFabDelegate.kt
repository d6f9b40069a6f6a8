/*
 * The floating button of the home screen's start view: it opens the itinerary search, drawn in
 * the network's primary colour. DefaultHomeFabDelegate builds it from the app's resources; the
 * home screen routes its click (the button's options carry none).
 */
package com.calberio.homearoundme.ui.home

import android.content.Context
import androidx.core.content.ContextCompat
import com.calberio.homearoundme.R
import com.ncapdevi.fragnav.FABOptions

interface HomeFabDelegate {
    val fab: FABOptions
}

class DefaultHomeFabDelegate(
    private val context: Context
) : HomeFabDelegate {
    override val fab: FABOptions by lazy {
        FABOptions(
            icon = R.drawable.ic_home_fab_itinerary,
            color = ContextCompat.getColor(context, com.calberio.design.R.color.networkPrimaryColor),
            tint = ContextCompat.getColor(context, android.R.color.white),
        )
    }
}
