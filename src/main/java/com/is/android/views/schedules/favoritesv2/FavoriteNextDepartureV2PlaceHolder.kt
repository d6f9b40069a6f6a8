/*
 * What the favourite next departures screen shows when there is no favourite schedule: a star
 * (animated when the app shows it) and how to add a favourite.
 */
package com.`is`.android.views.schedules.favoritesv2

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.`is`.android.R

class FavoriteNextDepartureV2PlaceHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.favorite_next_departure_v2_placeholder, this)
    }
}
